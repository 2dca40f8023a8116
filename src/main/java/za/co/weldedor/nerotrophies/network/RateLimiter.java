package za.co.weldedor.nerotrophies.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.LongSupplier;

/**
 * Fixed-window guard for client-originated requests. {@link #tryAcquire} allows at most
 * {@link #PER_SECOND} requests per player in each one-second window. {@link #tryRefresh}
 * separately allows a full-record refresh at most once per
 * {@link #REFRESH_INTERVAL_NANOS} per player.
 */
public final class RateLimiter {
    public static final int PER_SECOND = 10;
    public static final long REFRESH_INTERVAL_NANOS = 5_000_000_000L;
    private static final long WINDOW_NANOS = 1_000_000_000L;

    private static final class Window {
        long start;
        int count;
        /**
         * Long.MIN_VALUE means "never refreshed", so the first tryRefresh always passes whatever
         * the clock reads and the subtraction below is never done against it.
         */
        long lastRefresh = Long.MIN_VALUE;
    }

    private final Map<UUID, Window> windows = new HashMap<>();
    private final LongSupplier clock;

    public RateLimiter(LongSupplier nanoClock) {
        this.clock = nanoClock;
    }

    /**
     * A player's first call opens a window at that moment with a count of zero. The map is a plain
     * HashMap, so all calls must come from one thread.
     */
    public boolean tryAcquire(UUID player) {
        long now = clock.getAsLong();
        Window w = windows.computeIfAbsent(player, k -> {
            Window x = new Window();
            x.start = now;
            return x;
        });
        // Elapsed time is taken by subtraction, as nanoTime values must be compared. With start =
        // 0 and now = 1_000_000_000 the window resets.
        if (now - w.start >= WINDOW_NANOS) {
            w.start = now;
            w.count = 0;
        }
        // The eleventh request in a window is refused, and a refused request does not raise the
        // count.
        if (w.count >= PER_SECOND) {
            return false;
        }
        w.count++;
        return true;
    }

    public boolean tryRefresh(UUID player) {
        long now = clock.getAsLong();
        // This shares the per-player entry with tryAcquire, so forget and clear reset both limits
        // at once.
        Window w = windows.computeIfAbsent(player, k -> {
            Window x = new Window();
            x.start = now;
            return x;
        });
        if (w.lastRefresh == Long.MIN_VALUE || now - w.lastRefresh >= REFRESH_INTERVAL_NANOS) {
            w.lastRefresh = now;
            return true;
        }
        return false;
    }

    /** Drops a player's window so the map cannot grow without bound. */
    public void forget(UUID player) {
        windows.remove(player);
    }

    /** Resets all windows. */
    public void clear() {
        windows.clear();
    }
}
