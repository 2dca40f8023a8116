package za.co.weldedor.nerotrophies.engine;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import za.co.weldedor.nerolandcore.trophy.TrophyTier;

/**
 * The engine's reach to connected clients: record pushes and toasts. The
 * platform fills this in through {@link EngineHooks}; every default is a no-op.
 */
public interface ClientNotifier {

    /** The do-nothing default. */
    ClientNotifier NONE = new ClientNotifier() {
    };

    /** Sends the player their persisted trophy record. */
    default void sendRecord(ServerPlayer player) {
    }

    /** One of the player's trophy records changed. */
    default void recordChanged(ServerPlayer player, Identifier trophy) {
    }

    /** A player newly earned a trophy. */
    default void awardToast(ServerPlayer player, Identifier trophy, TrophyTier tier) {
    }

    /** A player completed a collection. */
    default void collectionToast(ServerPlayer player, Identifier collection) {
    }

    /** Summary of how many trophies a retroactive sweep granted a player. */
    default void retroSummary(ServerPlayer player, int count) {
    }
}
