package za.co.weldedor.nerotrophies.engine;

import java.util.UUID;

import za.co.weldedor.nerotrophies.data.TrophyState;
import za.co.weldedor.nerotrophies.registry.TrophyIds;

/** Which trim cosmetics may be applied — held unlocks only. Pure. */
public final class TrimRules {
    /**
     * Lowercase letters, digits and underscore, 1 to 32 characters. Empty and null fail.
     */
    private static final java.util.regex.Pattern TRIM = java.util.regex.Pattern.compile("[a-z0-9_]{1,32}");

    private TrimRules() {
    }

    public static boolean isValid(final String trim) {
        return trim != null && TRIM.matcher(trim).matches();
    }

    /**
     * Whether the clicker may apply {@code trim}: the id must be valid, {@code standard} and the trim
     * already applied are always allowed, and any other trim must be unlocked in the clicker's record.
     */
    public static boolean canApply(final TrophyState state, final UUID clicker, final String trim, final String current) {
        if (!isValid(trim)) {
            return false;
        }
        // isValid has already rejected null, so trim.equals is safe to call here. A null current
        // simply never matches.
        if ("standard".equals(trim) || trim.equals(current)) {
            return true;
        }
        // A player with no record has unlocked nothing.
        return state.record(clicker).map(r -> r.has(TrophyIds.trimId(trim))).orElse(false);
    }
}
