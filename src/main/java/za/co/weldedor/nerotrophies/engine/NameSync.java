package za.co.weldedor.nerotrophies.engine;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import za.co.weldedor.nerotrophies.data.NameInvalidation;

/**
 * Name sync hooks keyed by trophy tokens. {@link #playerJoined} reports a new player instance, while
 * {@link #tokensChanged} reports that the names behind some tokens changed and carries no login.
 */
public interface NameSync extends NameInvalidation {
    /** No-op default. */
    NameSync NONE = new NameSync() {
        // invalidate is the only abstract method. Every other hook keeps its no-op default, and
        // tokensChanged falls through to this empty invalidate.
        @Override
        public void invalidate(MinecraftServer server, long[] tokens) {
        }
    };

    default void playerJoined(ServerPlayer player) {
    }

    default void playerLeft(MinecraftServer server, java.util.UUID player) {
    }

    default void tick(MinecraftServer server) {
    }

    /** The names behind these tokens changed. Defaults to plain invalidation. */
    default void tokensChanged(MinecraftServer server, long[] tokens) {
        // An implementation that can refresh names in place overrides this. Otherwise the changed
        // names are simply invalidated.
        invalidate(server, tokens);
    }
}
