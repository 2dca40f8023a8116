package za.co.weldedor.nerotrophies.engine;

/** Resolution outcome of a trophy token — see {@link TokenResolver} for the rules that produce each. */
public enum TrophyStatus {
    /** An issued token owned for this trophy — the only status that counts. */
    GENUINE,
    /** A reserved token other than the gallery token, or a token that was never issued. */
    BLANK,
    /** Token 0, a retired token, or a token owned for a different trophy. */
    REPLICA,
    /** The reserved gallery token ({@code -1}). */
    GALLERY
}
