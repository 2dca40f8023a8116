package za.co.weldedor.nerotrophies.engine;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import za.co.weldedor.nerolandcore.trophy.TrophyDefinition;

/**
 * Trigger hooks that decide trophies from live player state. {@link #retroactive} is the
 * per-definition check used by the retroactive pass; the other hooks are optional.
 */
public interface TriggerEvaluator {
    /** No-op default. */
    TriggerEvaluator NONE = new TriggerEvaluator() {
        @Override
        public boolean retroactive(ServerPlayer player, TrophyDefinition definition) {
            // Never satisfied: a retro pass with NONE spends one check on each unheld definition
            // and awards nothing.
            return false;
        }
    };

    /** Whether the player's current state satisfies the definition. */
    boolean retroactive(ServerPlayer player, TrophyDefinition definition);

    /** Progress toward the definition, when it can be measured; empty by default. */
    default java.util.Optional<Progress> progress(ServerPlayer player, TrophyDefinition definition) {
        return java.util.Optional.empty();
    }

    record Progress(int current, int target) {
        public Progress {
            // Progress(7, 0) becomes (1, 1), and Progress(-3, 10) becomes (0, 10).
            target = Math.max(1, target); // target is at least 1
            current = Math.max(0, Math.min(current, target)); // current clamped to [0, target]
        }
    }

    /** Once per server tick. */
    default void tick(MinecraftServer server) {
    }

    /** The definition set was loaded or changed. */
    default void definitionsChanged(MinecraftServer server) {
    }

    /** A player left — drop any per-player state held for them. */
    default void playerLeft(MinecraftServer server, java.util.UUID player) {
    }
}
