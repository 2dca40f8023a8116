// Stand-in for NeroLandCore's TrophyProvider: the mod that keeps trophy records.
package za.co.weldedor.nerolandcore.trophy;

import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

public interface TrophyProvider {
    boolean award(MinecraftServer server, UUID player, Identifier trophy, AwardSource source);

    boolean has(MinecraftServer server, UUID player, Identifier trophy);

    Set<Identifier> earned(MinecraftServer server, UUID player);

    boolean revoke(MinecraftServer server, UUID player, Identifier trophy);
}
