package za.co.weldedor.nerotrophies.blockentity;

/**
 * Plans which of a display's items sync to the client in full.
 *
 * <p>
 * The rule is a total as well as a per-item cap. The slots are summed in order
 * and whatever does not fit is sent by identity alone.
 */
public final class DisplaySync {
    /** A single item's tag. */
    public static final int ITEM_MAX_BYTES = 8 * 1024;
    /** Every item tag in one display, together. */
    public static final int DISPLAY_MAX_BYTES = 32 * 1024;

    private DisplaySync() {
    }

    /**
     * Which of the given encoded sizes fit, in order, under both caps.
     *
     * <p>
     * A slot that cannot be measured (negative size) is treated as overflow.
     */
    public static boolean[] plan(int[] encodedSizes) {
        boolean[] full = new boolean[encodedSizes.length];
        long left = DISPLAY_MAX_BYTES;
        for (int i = 0; i < encodedSizes.length; i++) {
            int size = encodedSizes[i];
            // A skipped slot uses no budget, so a smaller later item can still fit. Example: sizes
            // 8000, 9000, 8000, 8000, 8000, 1000, 500 plan as full, id, full, full, full, id,
            // full.
            if (size < 0 || size > ITEM_MAX_BYTES || size > left) continue;
            full[i] = true;
            left -= size;
        }
        return full;
    }
}
