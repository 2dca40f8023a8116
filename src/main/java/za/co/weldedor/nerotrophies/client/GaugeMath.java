package za.co.weldedor.nerotrophies.client;

import java.util.Locale;

/**
 * Pure arithmetic and formatting for gauge displays, free of Minecraft types. Rates are computed
 * from observed samples (see {@link RateWindow}).
 */
public final class GaugeMath {
    public static final int TICKS_PER_SECOND = 20;

    private GaugeMath() {
    }

    // ---- Number formatting (explicit ROOT locale: stable digits/commas everywhere) ----

    /** Exact grouped integer: 1,234,567. */
    public static String grouped(long value) {
        return String.format(Locale.ROOT, "%,d", value);
    }

    /** Compact magnitude: 999 / 1.2k / 45k / 3.4M / 7.2G. */
    public static String compact(long value) {
        // Math.abs(MIN_VALUE) stays negative, so MAX_VALUE is formatted instead; the one-unit gap
        // is lost in rounding.
        if (value == Long.MIN_VALUE) return "-" + compact(Long.MAX_VALUE);
        long magnitude = Math.abs(value);
        String sign = value < 0 ? "-" : "";
        if (magnitude < 1000) return sign + magnitude;
        String[] suffixes = {"k", "M", "G", "T", "P", "E"};
        double scaled = magnitude;
        int index = -1;
        // The index cap keeps suffixes in range. Long.MAX_VALUE scales to about 9.2E, within the
        // cap.
        while (scaled >= 1000.0 && index < suffixes.length - 1) {
            scaled /= 1000.0;
            index++;
        }
        // Rounding may cross a threshold (999.5k -> 1M); bump the unit rather than print it.
        if (scaled >= 999.5 && index < suffixes.length - 1) {
            scaled /= 1000.0;
            index++;
        }
        // Values under 100 get one decimal and larger ones get none: 1,234 gives 1.2k, and 456,789
        // gives 457k.
        int decimals = scaled < 100.0 ? 1 : 0;
        return sign + decimal(scaled, decimals) + suffixes[index];
    }

    /**
     * Signed rate from an already-windowed per-second value: {@code +124}, {@code -1.2k},
     * {@code +0.4}, {@code 0} when effectively flat.
     */
    public static String signedRate(double perSecond) {
        // NaN or an infinite rate reads as flat.
        if (Double.isNaN(perSecond) || Double.isInfinite(perSecond)) return "0";
        double magnitude = Math.abs(perSecond);
        // Below 0.05 the value would print as 0.0, so it reads as an unsigned 0 instead.
        if (magnitude < 0.05) return "0";
        String body;
        // The three bands look like this: 0.4, then 124, then 1.2k from 1000 up.
        if (magnitude < 10.0) {
            body = decimal(magnitude, 1);
        } else if (magnitude < 1000.0) {
            body = Long.toString(Math.round(magnitude));
        } else {
            body = compact(Math.round(magnitude));
        }
        // The sign comes from the original value, not from the rounded magnitude.
        return (perSecond > 0.0 ? "+" : "-") + body;
    }

    /** Unsigned rate magnitude: {@code 124}, {@code 1.2k}, {@code 0.4}. Callers add their own sign. */
    public static String rate(double perSecond) {
        // A non-negative input never yields "-", so stripping "+" leaves the bare magnitude; "0"
        // passes through unchanged.
        String signed = signedRate(Math.abs(perSecond));
        return signed.startsWith("+") ? signed.substring(1) : signed;
    }

    // ---- Percent / scaling ----

    /** Whole percent of {@code amount} over {@code capacity}, clamped to 0..100, half-up rounding. */
    public static int percent(long amount, long capacity) {
        if (capacity <= 0L) return 0;
        // A negative amount counts as 0, and an amount over capacity clamps to 100. Working in
        // double avoids long overflow: 1 of 3 gives 33, and 2 of 3 gives 67.
        long pct = Math.round(Math.max(0L, amount) * 100.0 / capacity);
        return (int) Math.max(0L, Math.min(100L, pct));
    }

    /** An amount scaled from a permille value (0..1000) back to true units. */
    public static long fromPermille(int permille, long capacity) {
        if (capacity <= 0L) return 0L;
        int p = Math.max(0, Math.min(1000, permille));
        // Example: 250 permille of 8000 gives 2000.
        return Math.round(capacity * (p / 1000.0));
    }

    /** Millibucket amount converted to logical units (one unit = {@code unitMb}). */
    public static double units(long mb, int unitMb) {
        // A non-positive unit size yields 0 instead of dividing by zero.
        return unitMb <= 0 ? 0.0 : (double) mb / unitMb;
    }

    /** A unit count for display: integral when whole, else 0.1 precision. */
    public static String unitCount(double units) {
        if (units < 0) return "-" + unitCount(-units);
        if (units >= 1000.0) return compact(Math.round(units));
        // Example: 2.96 rounds to 3.0 and prints 3, while 2.94 prints 2.9.
        double rounded = Math.round(units * 10.0) / 10.0;
        return decimal(rounded, rounded == Math.rint(rounded) ? 0 : 1);
    }

    // ---- Trend over the smoothed rate ----

    /** Ticks until full (rate {@code > 0}) or empty (rate {@code < 0}) at the smoothed rate; -1 if flat/unknown. */
    public static long ticksRemaining(int permille, double permillePerTick) {
        // Near-zero rates count as flat and return -1.
        if (Double.isNaN(permillePerTick) || Math.abs(permillePerTick) < 1.0e-6) return -1L;
        int p = Math.max(0, Math.min(1000, permille));
        // A rising rate counts toward 1000 and a falling rate toward 0: 400 permille at +2 per
        // tick gives 300 ticks.
        double left = permillePerTick > 0.0 ? (1000 - p) / permillePerTick : p / -permillePerTick;
        return (long) Math.ceil(left);
    }

    /** Human duration for a tick remainder: 8s, 3m 04s, 2h 18m. */
    public static String duration(long ticks) {
        if (ticks < 0) return "?";
        double seconds = ticks / (double) TICKS_PER_SECOND;
        // Tenths are rounded up with a floor of 0.1, so even 0 ticks shows 0.1s, never 0s.
        if (seconds < 10.0) return decimal(Math.max(0.1, Math.ceil(seconds * 10.0) / 10.0), 1) + "s";
        long whole = (long) Math.ceil(seconds);
        if (whole < 60) return whole + "s";
        // Example: 184 seconds prints 3m 04s. The hour form drops seconds, so 8280 seconds prints
        // 2h 18m.
        if (whole < 3600) return String.format(Locale.ROOT, "%dm %02ds", whole / 60, whole % 60);
        return String.format(Locale.ROOT, "%dh %02dm", whole / 3600, (whole % 3600) / 60);
    }

    /** {@code +1} rising, {@code -1} falling, {@code 0} steady (within the deadband). */
    public static int trend(double perSecond, double deadband) {
        // The deadband's sign is ignored, and a rate exactly on it counts as steady.
        if (Double.isNaN(perSecond) || Math.abs(perSecond) <= Math.abs(deadband)) return 0;
        return perSecond > 0.0 ? 1 : -1;
    }

    /** Clamp a long into the int range. */
    public static int clampInt(long value) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value));
    }

    private static String decimal(double value, int decimals) {
        String out = String.format(Locale.ROOT, "%." + decimals + "f", value);
        // Trailing ".0" is dropped, so 3.0 prints as 3.
        if (decimals > 0 && out.endsWith(".0")) out = out.substring(0, out.length() - 2);
        return out;
    }

    /**
     * A ring of (tick, value) samples that yields the observed rate. Samples older than about one
     * second are dropped (at least two are kept), so {@link #perSecond()} is a windowed rate
     * rather than two-sample noise. Time going backwards, a gap of {@link #GAP_TICKS} or more, or
     * a jump beyond {@code jumpReset} discards the history instead of fabricating motion.
     */
    public static final class RateWindow {
        // One slot per tick of the window, plus one.
        public static final int WINDOW_TICKS = 20;
        public static final int GAP_TICKS = 40;
        /**
         * 21 slots hold one sample per tick across a 20-tick span, counting both ends.
         */
        private final long[] ticks = new long[WINDOW_TICKS + 1];
        private final long[] values = new long[WINDOW_TICKS + 1];
        private final long jumpReset;
        private int head;
        private int size;

        public RateWindow() {
            this(Long.MAX_VALUE);
        }

        public RateWindow(long jumpReset) {
            // A non-positive jumpReset disables the jump check.
            this.jumpReset = jumpReset <= 0 ? Long.MAX_VALUE : jumpReset;
        }

        public void sample(long tick, long value) {
            if (size > 0) {
                int last = Math.floorMod(head - 1, ticks.length);
                long lastTick = ticks[last];
                // The first value recorded for a tick stands; later ones in the same tick are
                // dropped.
                if (tick == lastTick) return; // one sample per tick is plenty
                long delta = value - values[last];
                if (tick < lastTick || tick - lastTick >= GAP_TICKS
                        || (jumpReset != Long.MAX_VALUE && Math.abs(delta) > jumpReset)) {
                    // After a reset, this sample starts a fresh history, and the rate stays 0
                    // until the next tick.
                    reset(); // not smoothable: restart the curve from here
                }
            }
            ticks[head] = tick;
            values[head] = value;
            head = (head + 1) % ticks.length;
            // A full ring has just overwritten its oldest slot. Samples more than WINDOW_TICKS old
            // are then trimmed, but two are always kept so sparse sampling still gives a rate.
            size = Math.min(ticks.length, size + 1);
            while (size > 2 && tick - ticks[oldestIndex()] > WINDOW_TICKS) size--;
        }

        public void reset() {
            size = 0;
            head = 0;
        }

        public int size() {
            return size;
        }

        /** Ticks spanned by the held samples (oldest to newest). */
        public long span() {
            if (size < 2) return 0L;
            return ticks[Math.floorMod(head - 1, ticks.length)] - ticks[oldestIndex()];
        }

        /** Smoothed per-tick rate across the held window; 0 when no span has accumulated. */
        public double perTick() {
            long span = span();
            // Fewer than two samples, or no elapsed ticks, gives 0.
            if (span <= 0L) return 0.0;
            long newest = values[Math.floorMod(head - 1, ticks.length)];
            long oldest = values[oldestIndex()];
            // Example: 100 rising to 160 over 20 ticks gives 3 per tick, which is 60 per second.
            return (newest - oldest) / (double) span;
        }

        public double perSecond() {
            return perTick() * TICKS_PER_SECOND;
        }

        private int oldestIndex() {
            // The oldest sample sits size slots behind head; floorMod keeps the index
            // non-negative.
            return Math.floorMod(head - size, ticks.length);
        }
    }
}
