package za.co.weldedor.nerotrophies.engine;

import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.gamerules.GameRules;

import za.co.weldedor.nerolandcore.trophy.AwardSource;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinition;
import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.config.NeroTrophiesConfig;
import za.co.weldedor.nerotrophies.data.TrophyRecord;

/**
 * The public award broadcast. Message construction with injected policy
 * inputs so every gate is directly testable.
 */
public final class Announcements {

    private Announcements() {
    }

    /**
     * Whether an award warrants a public broadcast: the tier must be in the
     * configured allowlist, the source must be {@code LIVE} or {@code API}, the
     * record must exist with both {@link TrophyRecord#announce()} and
     * {@link TrophyRecord#showName()} set, and the gamerule must be on.
     *
     * @param tiers    the already-parsed announce allowlist ({@link NeroTrophiesConfig#announceTiers()})
     * @param gameRule the vanilla {@code showAdvancementMessages} gamerule
     */
    public static boolean shouldAnnounce(TrophyTier tier, AwardSource source, TrophyRecord record,
            Set<TrophyTier> tiers, boolean gameRule) {
        // Every gate is a plain input, so a null record or an empty tier set returns false. Any
        // source other than LIVE or API never broadcasts.
        return tiers.contains(tier)
                && (source == AwardSource.LIVE || source == AwardSource.API)
                && record != null
                && record.announce()
                && record.showName()
                && gameRule;
    }

    /**
     * Evaluates the gates and, if they pass, sends the message to every player
     * on the server's player list. The gamerule is read from the overworld.
     */
    public static void maybeAnnounce(MinecraftServer server, ServerPlayer earner,
            TrophyDefinition definition, AwardSource source, TrophyRecord record) {
        // The allowlist is fetched from config on every call rather than held here.
        if (!shouldAnnounce(definition.tier(), source, record,
                NeroTrophiesConfig.announceTiers(), gameRuleOn(server))) {
            return;
        }
        // One key per tier, nerotrophies.announce.<serialized tier>; argument 0 is the earner's
        // display name, argument 1 the title with its hover text.
        Component message = Component.translatable("nerotrophies.announce." + definition.tier().getSerializedName(),
                earner.getDisplayName(), title(definition));
        // The earner is on the player list too and receives the same message.
        for (ServerPlayer recipient : server.getPlayerList().getPlayers()) {
            recipient.sendSystemMessage(message);
        }
    }

    /** The trophy title with the description as a hover tooltip. */
    public static MutableComponent title(TrophyDefinition definition) {
        Component hover = Component.translatable(definition.description());
        return Component.translatable(definition.title())
                .withStyle(style -> style.withHoverEvent(new HoverEvent.ShowText(hover)));
    }

    private static boolean gameRuleOn(MinecraftServer server) {
        // Read from the overworld only, whatever dimension the earner is in.
        return server.overworld().getGameRules().get(GameRules.SHOW_ADVANCEMENT_MESSAGES);
    }
}
