/*
 * Exercises TrophyState, which holds a TrophyRecord per player, an index from token to owner and a
 * capped list of retired tokens. award adds an earned entry and indexes its token as a TokenOwner.
 * revoke and replaceToken move tokens into the retired list, which owner, retiredTrophy and
 * tokenKnown all consult. CODEC saves and loads the whole state, and on load it settles any token
 * held by two grants.
 */
package za.co.weldedor.nerotrophies.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

class TrophyStateTest {
    private static final UUID ALEX = UUID.fromString("00000000-0000-0000-0000-00000000a1e0");
    private static final UUID SAM = UUID.fromString("00000000-0000-0000-0000-000000005a30");
    private static final Identifier DIAMONDS = Identifier.fromNamespaceAndPath("nerotrophies", "diamonds");
    private static final Identifier NETHER = Identifier.fromNamespaceAndPath("nerotrophies", "nether");

    @Test
    void awardIndexesTheTokenAndRevokeRetiresIt() {
        final TrophyState state = new TrophyState();
        assertTrue(state.award(ALEX, DIAMONDS, 100L, 77L).added());
        // A second award of a trophy already held reports added false and keeps token 77, since
        // owner(77) still resolves to ALEX afterwards.
        assertFalse(state.award(ALEX, DIAMONDS, 200L, 78L).added());
        assertEquals(Optional.of(new TrophyState.TokenOwner(ALEX, DIAMONDS)), state.owner(77L));
        assertTrue(state.isDirty());

        assertTrue(state.revoke(ALEX, DIAMONDS));
        assertFalse(state.revoke(ALEX, DIAMONDS));
        // After revoke, the token has no owner but remains known as retired for DIAMONDS, so
        // tokenKnown covers both live and retired tokens.
        assertTrue(state.owner(77L).isEmpty());
        assertEquals(Optional.of(DIAMONDS), state.retiredTrophy(77L));
        assertTrue(state.tokenKnown(77L));
    }

    @Test
    void reclaimRetiresTheOldTokenAndMarksClaimed() {
        final TrophyState state = new TrophyState();
        state.award(ALEX, DIAMONDS, 100L, 77L);
        // replaceToken returns the token it displaced, 77. It puts 99 on the earned entry, marks
        // the entry claimed and sets lastClaim to 500.
        assertEquals(77L, state.replaceToken(ALEX, DIAMONDS, 99L, 500L));
        final TrophyRecord.Earned e = state.record(ALEX).orElseThrow().earned(DIAMONDS).orElseThrow();
        assertEquals(99L, e.token());
        assertTrue(e.claimed());
        assertEquals(500L, e.lastClaim());
        assertEquals(Optional.of(DIAMONDS), state.retiredTrophy(77L));
        // SAM has not earned DIAMONDS, so replaceToken returns 0.
        assertEquals(0L, state.replaceToken(SAM, DIAMONDS, 5L, 1L));
    }

    @Test
    void retiredRingDropsTheOldestPastItsCap() {
        final TrophyState state = new TrophyState();
        // Each pass awards with the loop count as the token and revokes straight away, so tokens 1
        // to MAX_RETIRED + 1 are retired in that order.
        for (long token = 1; token <= TrophyState.MAX_RETIRED + 1; token++) {
            state.award(ALEX, DIAMONDS, token, token);
            state.revoke(ALEX, DIAMONDS);
        }
        assertEquals(TrophyState.MAX_RETIRED, state.retiredCount());
        // Going one over the cap evicts token 1, the first retired, while token 2 survives, so
        // eviction is oldest-first.
        assertFalse(state.tokenKnown(1L));
        assertTrue(state.tokenKnown(2L));
    }

    @Test
    void loadGivesADuplicatedTokenToTheNewestGrant() {
        // Both players hold token 42, and 42 is also listed as retired for DIAMONDS.
        final String json = "{\"players\":["
                + "{\"id\":\"" + ALEX + "\",\"earned\":[{\"trophy\":\"nerotrophies:diamonds\",\"at\":100,\"token\":42}]},"
                + "{\"id\":\"" + SAM + "\",\"earned\":[{\"trophy\":\"nerotrophies:nether\",\"at\":200,\"token\":42}]}"
                + "],\"retired\":[{\"token\":42,\"trophy\":\"nerotrophies:diamonds\"}]}";
        final TrophyState state = TrophyState.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).getOrThrow();

        // SAM's grant at 200 is newer than ALEX's at 100, so SAM keeps 42. ALEX's entry is reset
        // to token 0, and one duplicate is counted.
        assertEquals(Optional.of(new TrophyState.TokenOwner(SAM, NETHER)), state.owner(42L));
        assertEquals(0L, state.record(ALEX).orElseThrow().earned(DIAMONDS).orElseThrow().token());
        assertEquals(1, state.duplicatesRetiredOnLoad());
        // Because 42 ends up live, its retired entry is dropped, so the token is never both owned
        // and retired.
        assertTrue(state.retiredTrophy(42L).isEmpty());
    }

    @Test
    void savedFormReadsBackTheSameRecords() {
        final TrophyState state = new TrophyState();
        state.award(ALEX, DIAMONDS, 100L, 77L);
        // The name carries a section sign before the c and a trailing zero-width space. It reads
        // back as cAlex, so those two chars are stripped while the letter after the section sign
        // stays.
        state.refreshName(ALEX, "\u00a7cAlex\u200b", 150L);
        state.setShowName(ALEX, false);
        state.completeCollection(ALEX, NETHER);
        state.markPaid(ALEX, DIAMONDS);
        state.award(SAM, NETHER, 100L, 88L);
        // SAM's token 88 is retired before saving, so the round trip must carry the retired list
        // as well as the records.
        state.revoke(SAM, NETHER);

        final TrophyState back = TrophyState.CODEC.parse(NbtOps.INSTANCE,
                TrophyState.CODEC.encodeStart(NbtOps.INSTANCE, state).getOrThrow()).getOrThrow();
        final TrophyRecord alex = back.record(ALEX).orElseThrow();
        assertEquals(Optional.of("cAlex"), alex.name());
        assertFalse(alex.showName());
        assertTrue(alex.completedCollections().contains(NETHER));
        assertTrue(alex.paid(DIAMONDS));
        assertEquals(Optional.of(new TrophyState.TokenOwner(ALEX, DIAMONDS)), back.owner(77L));
        assertEquals(Optional.of(NETHER), back.retiredTrophy(88L));
    }
}
