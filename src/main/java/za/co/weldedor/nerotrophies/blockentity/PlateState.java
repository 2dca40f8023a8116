package za.co.weldedor.nerotrophies.blockentity;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotrophies.component.TrophyStamp;

/**
 * How a plate reads, decided from exact inputs so every surface agrees on it. A token of -1
 * marks a gallery entry.
 */
public enum PlateState {
    /** A real trophy under its own name. */
    NAMED,
    /** A real trophy with a reserved token or no recorded name. */
    BLANK,
    /** A replica, or an entry without a stamp token. */
    REPLICA,
    /** A gallery entry (token -1). */
    GALLERY;

    /**
     * @param token    the entry's collection-stamp token (0 when absent)
     * @param replica  whether the display entry is a replica
     * @param shown    the name the entry recorded, or null
     */
    public static PlateState of(long token, boolean replica, @Nullable String shown) {
        // Order matters: the token 0 and replica checks come first, so a replica with token -1 is
        // REPLICA, not GALLERY. Reserved tokens only matter for real trophies.
        if (token == TrophyStamp.UNSTAMPED || replica) return REPLICA;
        if (token == TrophyStamp.GALLERY_TOKEN) return GALLERY;
        if (TrophyStamp.isReserved(token)) return BLANK;
        // An empty recorded name counts as none, the same as null.
        return (shown == null || shown.isEmpty()) ? BLANK : NAMED;
    }

    /**
     * The name to put on the plate.
     *
     * @param shown the stored name, or null
     * @return the name, or null when this plate carries none
     */
    @Nullable
    public static String shownName(long token, boolean replica, @Nullable String shown) {
        // A name is returned only for NAMED, so a replica never shows its stored name.
        return of(token, replica, shown) == NAMED ? shown : null;
    }
}
