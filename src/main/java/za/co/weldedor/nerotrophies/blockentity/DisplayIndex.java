package za.co.weldedor.nerotrophies.blockentity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

import za.co.weldedor.nerotrophies.NeroTrophiesCommon;
import za.co.weldedor.nerotrophies.component.TrophyStamp;

/**
 * Where every loaded display stands, kept per server level and chunk.
 *
 * <p>
 * Entries are added and removed by the display block entities themselves. The
 * index is transient: it is not saved, and displays register again as they load.
 */
public final class DisplayIndex {
    // WeakHashMap: an entry goes once its level is no longer referenced.
    private static final Map<ServerLevel, Map<ChunkPos, Set<BlockPos>>> LOADED = new WeakHashMap<>();
    /**
     * Copy-on-write, so a listener can be added or removed during fire without disturbing the
     * loop.
     */
    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    private DisplayIndex() {
    }

    /** Told whenever the contents of a display change. */
    @FunctionalInterface
    public interface Listener {
        /** {@code tokens} are the display's carried tokens; empty on removal. */
        void contentsChanged(ServerLevel level, BlockPos pos, long[] tokens);
    }

    // ------------------------------------------------------------------
    // Queries
    // ------------------------------------------------------------------

    /** Every loaded display in {@code level}, grouped by chunk. */
    public static synchronized Map<ChunkPos, Set<BlockPos>> loaded(ServerLevel level) {
        // A deep snapshot: later add or remove calls do not show through the returned map or its
        // sets.
        Map<ChunkPos, Set<BlockPos>> byChunk = LOADED.get(level);
        if (byChunk == null) return Map.of();
        Map<ChunkPos, Set<BlockPos>> copy = new HashMap<>(byChunk.size());
        byChunk.forEach((chunk, set) -> copy.put(chunk, Collections.unmodifiableSet(new HashSet<>(set))));
        return Collections.unmodifiableMap(copy);
    }

    /** The displays in one chunk. */
    public static synchronized Set<BlockPos> inChunk(ServerLevel level, ChunkPos chunk) {
        Map<ChunkPos, Set<BlockPos>> byChunk = LOADED.get(level);
        Set<BlockPos> set = byChunk == null ? null : byChunk.get(chunk);
        return set == null || set.isEmpty() ? Set.of() : Set.copyOf(set);
    }

    /**
     * The tokens a display is carrying, read live from the block entity; empty
     * when there is no display at {@code pos}.
     */
    public static long[] tokensAt(ServerLevel level, BlockPos pos) {
        // Reads the block entity directly, not the index, so it answers for any position whose
        // entity is loaded.
        return level.getBlockEntity(pos) instanceof DisplayBlockEntity display ? display.tokens() : new long[0];
    }

    /** The trophies a display is carrying, as the contents read right now. */
    public static java.util.List<TrophyStamp> stampsAt(ServerLevel level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof DisplayBlockEntity display
                ? display.stamps()
                : java.util.List.of();
    }

    // ------------------------------------------------------------------
    // Listening
    // ------------------------------------------------------------------

    public static void addListener(Listener listener) {
        LISTENERS.add(listener);
    }

    public static void removeListener(Listener listener) {
        LISTENERS.remove(listener);
    }

    // ------------------------------------------------------------------
    // Maintenance -- driven by the display block entities themselves.
    // ------------------------------------------------------------------

    static synchronized void add(ServerLevel level, BlockPos pos) {
        // The shift by 4 floors, so block x -17 falls in chunk -2. immutable() keeps a mutable
        // position passed in from changing the stored key.
        LOADED.computeIfAbsent(level, l -> new HashMap<>())
                .computeIfAbsent(new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4), c -> new HashSet<>())
                .add(pos.immutable());
    }

    static synchronized void remove(ServerLevel level, BlockPos pos) {
        Map<ChunkPos, Set<BlockPos>> byChunk = LOADED.get(level);
        if (byChunk == null) return;
        ChunkPos chunk = new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4);
        Set<BlockPos> set = byChunk.get(chunk);
        if (set != null) {
            set.remove(pos);
            // Empty sets and maps are removed, so loaded() never reports an empty chunk and a
            // level with no displays holds no entry.
            if (set.isEmpty()) byChunk.remove(chunk);
        }
        if (byChunk.isEmpty()) LOADED.remove(level);
    }

    /**
     * Not synchronized; it iterates a copy of the listeners.
     */
    static void fire(ServerLevel level, BlockPos pos, long[] tokens) {
        for (Listener listener : new ArrayList<>(LISTENERS)) {
            // One listener failing must not stop the others.
            try {
                listener.contentsChanged(level, pos, tokens);
            } catch (RuntimeException failure) {
                // Failures are logged at debug level only.
                NeroTrophiesCommon.LOGGER.debug("[NeroTrophies] display listener failed", failure);
            }
        }
    }
}
