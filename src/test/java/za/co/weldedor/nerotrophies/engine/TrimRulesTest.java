/*
 * Checks TrimRules. isValid accepts lowercase words with digits and underscores up to 32 chars,
 * and rejects capitals, empty and null. canApply allows standard, the trim already on the item, or
 * a trim the player has unlocked by earning the TrophyIds.trimId trophy for it.
 */
package za.co.weldedor.nerotrophies.engine;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerotrophies.data.TrophyState;
import za.co.weldedor.nerotrophies.registry.TrophyIds;

class TrimRulesTest {
    private static final UUID ALEX = UUID.fromString("00000000-0000-0000-0000-00000000a1e0");

    @Test
    void trimIdsAreShortLowerCaseWords() {
        assertTrue(TrimRules.isValid("gilded_2"));
        assertTrue(TrimRules.isValid("a".repeat(32)));
        assertFalse(TrimRules.isValid("a".repeat(33)));
        assertFalse(TrimRules.isValid("Gilded"));
        assertFalse(TrimRules.isValid(""));
        assertFalse(TrimRules.isValid(null));
    }

    @Test
    void onlyStandardTheCurrentTrimOrAnUnlockedOneApplies() {
        final TrophyState state = new TrophyState();
        assertTrue(TrimRules.canApply(state, ALEX, "standard", null));
        assertTrue(TrimRules.canApply(state, ALEX, "gilded", "gilded"));
        assertFalse(TrimRules.canApply(state, ALEX, "gilded", "standard"));
        // Unlocking is just an earned trophy at trimId("gilded"); token 0 is enough.
        state.award(ALEX, TrophyIds.trimId("gilded"), 1L, 0L);
        assertTrue(TrimRules.canApply(state, ALEX, "gilded", "standard"));
        // An invalid id is refused even when it matches the current trim, so validity is checked
        // before the current-trim shortcut.
        assertFalse(TrimRules.canApply(state, ALEX, "Gilded", "Gilded"));
    }
}
