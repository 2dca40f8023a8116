package za.co.weldedor.nerotrophies.gallery;

import java.util.List;
import java.util.Optional;

/**
 * Gallery text, held as a translation key with arguments and an optional fallback rather than
 * as a resolved string.
 */
public record GalleryText(String key, List<Object> args, Optional<String> fallback) {

    public static final GalleryText BLANK = new GalleryText("", List.of(), Optional.empty());

    public GalleryText {
        // Arguments are frozen and null-free; only Integer is accepted as a number, not Long or
        // other numeric types.
        args = List.copyOf(args);
        for (Object arg : args) {
            // Only nested lang keys and numbers are allowed as arguments.
            if (!(arg instanceof GalleryText) && !(arg instanceof Integer)) {
                throw new IllegalArgumentException("gallery text arguments are lang keys or numbers only");
            }
        }
    }

    public static GalleryText of(String key, Object... args) {
        return new GalleryText(key, List.of(args), Optional.empty());
    }

    public static GalleryText withFallback(String key, String fallback) {
        return new GalleryText(key, List.of(), Optional.of(fallback));
    }

    /**
     * Keeps the key and fallback, replaces the arguments, and re-checks them in the constructor.
     */
    public GalleryText withArgs(Object... args) {
        return new GalleryText(key, List.of(args), fallback);
    }

    public boolean blank() {
        return key.isEmpty();
    }
}
