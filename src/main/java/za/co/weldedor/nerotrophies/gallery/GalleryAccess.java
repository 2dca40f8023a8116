package za.co.weldedor.nerotrophies.gallery;

import java.util.Optional;

/**
 * Who may use the gallery: it must be a player, and that player must be in
 * creative. Each refusal has its own translation key so the reason is clear.
 */
public final class GalleryAccess {
    /** The command source is not a player. */
    public static final String PLAYERS_ONLY = "nerotrophies.gallery.players_only";

    /** A player, but not in creative. */
    public static final String CREATIVE_ONLY = "nerotrophies.gallery.creative_only";

    private GalleryAccess() {}

    /**
     * The reason the gallery refuses the source, or empty if it is allowed. The
     * player check comes before the creative check.
     */
    public static Optional<String> refusal(boolean player, boolean creative) {
        // When both checks fail, only the player refusal is reported. Both refusal(false, true)
        // and refusal(false, false) give PLAYERS_ONLY.
        if (!player) {
            return Optional.of(PLAYERS_ONLY);
        }
        if (!creative) {
            return Optional.of(CREATIVE_ONLY);
        }
        return Optional.empty();
    }
}
