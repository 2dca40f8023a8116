package za.co.weldedor.nerotrophies.client;

/**
 * Client-side init entry point; currently registers nothing.
 */
public final class TrophyClient {
    /**
     * Static hook only; never instantiated.
     */
    private TrophyClient() {
    }

    /**
     * Does nothing when called.
     */
    public static void init() {
    }
}
