package za.co.weldedor.nerotrophies.data;

import net.minecraft.server.MinecraftServer;

/**
 * Told when the names shown for some tokens are stale, so whoever caches them can drop them. It sits
 * in the data package so data-level code can invalidate names without the engine.
 */
public interface NameInvalidation {
    /** Names resolved for these tokens are stale. */
    void invalidate(MinecraftServer server, long[] tokens);
}
