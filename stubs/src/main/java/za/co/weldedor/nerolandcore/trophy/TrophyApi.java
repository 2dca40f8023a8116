// Stand-in for NeroLandCore's TrophyApi: the one entry point to the bound trophy provider.
package za.co.weldedor.nerolandcore.trophy;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

public final class TrophyApi {
    private static volatile TrophyProvider provider;

    private TrophyApi() {
    }

    public static void setProvider(TrophyProvider value) {
        provider = value;
    }

    /** Grants through the provider; a grant that took fires {@link TrophyEvents.Awarded}. */
    public static boolean award(MinecraftServer server, UUID player, Identifier trophy, AwardSource source) {
        TrophyProvider p = provider;
        if (p == null || !p.award(server, player, trophy, source)) {
            return false;
        }
        TrophyEvents.fireAwarded(new TrophyEvents.Awarded(player, trophy, source));
        return true;
    }

    public static boolean revoke(MinecraftServer server, UUID player, Identifier trophy) {
        TrophyProvider p = provider;
        return p != null && p.revoke(server, player, trophy);
    }

    public static boolean has(MinecraftServer server, UUID player, Identifier trophy) {
        TrophyProvider p = provider;
        return p != null && p.has(server, player, trophy);
    }

    public static Set<Identifier> earned(MinecraftServer server, UUID player) {
        TrophyProvider p = provider;
        return p == null ? Set.of() : p.earned(server, player);
    }

    public static TrophyDefinitions.Snapshot definitions(MinecraftServer server) {
        return TrophyDefinitions.current();
    }

    public static Optional<TrophyDefinition> definition(MinecraftServer server, Identifier trophy) {
        return Optional.ofNullable(definitions(server).trophies().get(trophy));
    }
}
