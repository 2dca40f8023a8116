/*
 * Checks TokenResolver.resolve, which maps a trophy id and a stamp token to a TrophyStatus and,
 * for a genuine token, the holder's name if the holder allows it. A live token owned for that same
 * trophy is GENUINE. A token issued for another trophy, a retired token or 0 is REPLICA. -1 is
 * GALLERY, while -2 and tokens never issued are BLANK.
 */
package za.co.weldedor.nerotrophies.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerotrophies.data.TrophyState;

class TokenResolverTest {
    private static final UUID ALEX = UUID.fromString("00000000-0000-0000-0000-00000000a1e0");
    private static final Identifier DIAMONDS = Identifier.fromNamespaceAndPath("nerotrophies", "diamonds");
    private static final Identifier NETHER = Identifier.fromNamespaceAndPath("nerotrophies", "nether");

    @Test
    void tellsEachStatusFromTheState() {
        final TrophyState state = new TrophyState();
        state.award(ALEX, DIAMONDS, 1L, 500L);
        state.refreshName(ALEX, "Alex", 2L);
        state.award(ALEX, NETHER, 1L, 600L);
        state.revoke(ALEX, NETHER);

        assertEquals(new TokenResolver.Resolution(TrophyStatus.GENUINE, Optional.of("Alex")),
                TokenResolver.resolve(state, DIAMONDS, 500L));
        // Token 500 is live for DIAMONDS, so presenting it under NETHER is a mismatch and counts
        // as REPLICA, not BLANK.
        assertEquals(TrophyStatus.REPLICA, TokenResolver.resolve(state, NETHER, 500L).status());
        // 600 was revoked from NETHER and is now retired, which also makes it REPLICA.
        assertEquals(TrophyStatus.REPLICA, TokenResolver.resolve(state, NETHER, 600L).status());
        assertEquals(TrophyStatus.REPLICA, TokenResolver.resolve(state, DIAMONDS, 0L).status());
        assertEquals(TrophyStatus.GALLERY, TokenResolver.resolve(state, DIAMONDS, -1L).status());
        assertEquals(TrophyStatus.BLANK, TokenResolver.resolve(state, DIAMONDS, -2L).status());
        // 12345 was never issued, so it is BLANK rather than REPLICA.
        assertEquals(TrophyStatus.BLANK, TokenResolver.resolve(state, DIAMONDS, 12345L).status());
    }

    @Test
    void genuineHidesTheNameWhenShowNameIsOff() {
        final TrophyState state = new TrophyState();
        state.award(ALEX, DIAMONDS, 1L, 500L);
        state.refreshName(ALEX, "Alex", 2L);
        state.setShowName(ALEX, false);
        // Turning showName off keeps the status GENUINE but leaves the name empty.
        assertEquals(new TokenResolver.Resolution(TrophyStatus.GENUINE, Optional.empty()),
                TokenResolver.resolve(state, DIAMONDS, 500L));
    }
}
