package za.co.weldedor.nerotrophies.link;

import java.util.Locale;

import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;

/**
 * Resolves NeroTrophies' display text for the Nero Link wire, reporting the string a player
 * sees rather than the raw translation key. Keys resolve through the active language via
 * {@link Language#getInstance()}.
 * <p>
 * Degrades gracefully: a missing key yields the provided {@code fallback}, and a failing
 * language lookup never throws.
 */
@FunctionalInterface
public interface LinkText {

    /**
     * The default server-side implementation: resolve {@code key} against the active
     * language, else {@code fallback}.
     */
    LinkText SERVER = (key, fallback) -> {
        // Any failure from the language table, including a linkage error, yields the fallback
        // instead of propagating to the caller.
        try {
            Language language = Language.getInstance();
            // Checking has() first means an untranslated key always comes back as the fallback,
            // never as some other default from the table.
            return language.has(key) ? language.getOrDefault(key) : fallback;
        } catch (RuntimeException | LinkageError ignored) {
            // A broken/absent language table must never fail a snapshot build.
            return fallback;
        }
    };

    /**
     * Resolve {@code key} to display text, or {@code fallback} when it has no translation.
     *
     * @param key      the translation key (as stored in the definition)
     * @param fallback returned verbatim when the key is untranslated
     */
    String resolve(String key, String fallback);

    /**
     * Last-resort display for an identifier whose title key has no translation: the last
     * path segment, underscores as spaces, first letter upper-cased.
     */
    static String humanise(Identifier id) {
        String path = id.getPath();
        int slash = path.lastIndexOf('/');
        // Worked example: path "trophies/first_blood" gives last segment "first_blood", then
        // "first blood", then "First blood".
        String last = (slash >= 0 ? path.substring(slash + 1) : path).replace('_', ' ').trim();
        if (last.isEmpty()) {
            // A path ending in '/' or made only of underscores leaves nothing to show, so the full
            // id string is used.
            return id.toString();
        }
        // Locale.ROOT keeps upper-casing independent of the server's default locale. For example,
        // a Turkish locale would otherwise change 'i'.
        return last.substring(0, 1).toUpperCase(Locale.ROOT) + last.substring(1);
    }
}
