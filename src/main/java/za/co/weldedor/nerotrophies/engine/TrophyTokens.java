package za.co.weldedor.nerotrophies.engine;

import java.security.SecureRandom;
import java.util.random.RandomGenerator;

import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.data.TrophyState;

/**
 * Mints the unguessable engraving tokens. The generator is an unseeded
 * {@link SecureRandom}, so tokens cannot be predicted from the world or from
 * one another.
 */
public final class TrophyTokens {
    private static final RandomGenerator RANDOM = new SecureRandom();

    private TrophyTokens() {}

    /** The shared secure generator. */
    public static RandomGenerator secureRandom() {
        return RANDOM;
    }

    /**
     * Uses the shared SecureRandom; the two-argument form lets a caller supply another generator.
     */
    public static long mint(TrophyState state) {
        return mint(state, RANDOM);
    }

    /**
     * A token not yet known to the state, reserved values skipped. A collision
     * just draws again.
     */
    public static long mint(TrophyState state, RandomGenerator random) {
        long token;
        // Draws again until the value is neither reserved nor already known to the state, so the
        // token returned is new for this state.
        do {
            token = random.nextLong();
        } while (TrophyStamp.isReserved(token) || state.tokenKnown(token));
        return token;
    }
}
