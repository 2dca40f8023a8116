/*
 * Turns trophy and collection identifiers into stable string keys for the wire. Each key is a kind
 * prefix followed by the id, rewritten into one segment by a character-by-character mapping.
 * trophy and collection share encode, and KEY is the matching shape for checking a key.
 */
package za.co.weldedor.nerotrophies.link;

import java.util.regex.Pattern;

import net.minecraft.resources.Identifier;

/**
 * The public wire keys that name a trophy or a collection on Nero Link: the {@code key} of the
 * snapshot entries and events, and the tail of a {@code deepLink}.
 *
 * <p>A key is {@code <kind>/<id>}, two segments that each fit a {@link TrophyLinkEvents#DEEP_LINK}
 * segment: the kind is {@value #TROPHY} or {@value #COLLECTION}, so a trophy and a collection
 * with the same id get different keys, and no key ever starts like the opaque
 * {@code hidden_<n>} / {@code hidden_m} placeholders. The id segment writes the namespace, then
 * the path, with {@code ':'} and every {@code '/'} as {@code '-'}; the id's own {@code '-'} and
 * {@code '.'} become {@code 'H'} and {@code 'D'}. Identifiers are lower-case, so the encoding is
 * one-to-one: the first {@code '-'} is always the colon.
 * <p>
 * Example: {@code nerotrophies:story/first_blood} gives {@code trophy/nerotrophies-story-first_blood}.
 * <p>
 * Keys depend on the id alone, so they stay the same across requests and restarts. A collection's
 * member carries the same key as that trophy's entry in the trophies view.
 */
public final class TrophyLinkKeys {

    /** The kind segment of a trophy key. */
    public static final String TROPHY = "trophy";
    /** The kind segment of a collection key. */
    public static final String COLLECTION = "collection";
    /**
     * The well-formed key shape. It sets no length; the deep link's own length and segment
     * checks decide whether a long key still gets one.
     */
    public static final Pattern KEY = Pattern.compile("^(?:trophy|collection)/[A-Za-z0-9_-]+$");

    /**
     * The private constructor leaves only the static helpers in use.
     */
    private TrophyLinkKeys() {
    }

    /** The key of a trophy. */
    public static String trophy(Identifier id) {
        return TROPHY + "/" + encode(id);
    }

    /** The key of a collection. */
    public static String collection(Identifier id) {
        return COLLECTION + "/" + encode(id);
    }

    /** The id as one segment of {@code [A-Za-z0-9_-]}. */
    private static String encode(Identifier id) {
        // Each source character becomes exactly one output character, so namespace length + 1 +
        // path length is the final length and the builder never grows.
        StringBuilder out = new StringBuilder(id.getNamespace().length() + 1 + id.getPath().length());
        append(out, id.getNamespace());
        out.append('-');
        append(out, id.getPath());
        return out.toString();
    }

    private static void append(StringBuilder out, String part) {
        // Example: the path "a.b-c/d" gives "aDbHc-d". Identifiers hold no upper-case letters, so
        // an 'H' or 'D' in the output always stands for '-' or '.'.
        for (int i = 0; i < part.length(); i++) {
            char c = part.charAt(i);
            switch (c) {
                case '/' -> out.append('-');
                case '-' -> out.append('H');
                case '.' -> out.append('D');
                default -> out.append(c);
            }
        }
    }
}
