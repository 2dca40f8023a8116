/*
 * Checks TrophyExport, which turns one player's TrophyState record into JSON against a definitions
 * snapshot and splits long text into pieces under a byte budget. toJson builds the full document
 * with the player id. coreExport builds a trimmed form without the player field and returns null
 * for a player who has no record. chunks and encodedBytes work together, so every piece is
 * measured in encoded bytes rather than chars.
 */
package za.co.weldedor.nerotrophies.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerolandcore.trophy.TrophyDefinition;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinitions;
import za.co.weldedor.nerolandcore.trophy.TrophyTier;

class TrophyExportTest {
    private static final UUID ALEX = UUID.fromString("00000000-0000-0000-0000-00000000a1e0");
    private static final Identifier DIAMONDS = Identifier.fromNamespaceAndPath("nerotrophies", "diamonds");
    private static final Identifier GONE = Identifier.fromNamespaceAndPath("nerotrophies", "gone");
    /**
     * The snapshot defines only DIAMONDS. GONE is awarded below but has no definition, which
     * exercises an earned entry whose definition is missing.
     */
    private static final TrophyDefinitions.Snapshot DEFS = new TrophyDefinitions.Snapshot(1L,
            Map.of(DIAMONDS, new TrophyDefinition(DIAMONDS, TrophyTier.GOLD, "trophy.diamonds",
                    "trophy.diamonds.desc", "nerotrophies", DIAMONDS, 0, false, false,
                    Optional.empty(), Optional.empty())),
            Map.of());

    @Test
    void writesThePlayersRecord() {
        final TrophyState state = new TrophyState();
        state.award(ALEX, DIAMONDS, 1000L, 255L);
        state.award(ALEX, GONE, 2000L, 0L);
        state.markClaimed(ALEX, DIAMONDS, 3000L);

        final JsonObject json = TrophyExport.toJson(state, ALEX, DEFS);
        assertEquals(ALEX.toString(), json.get("player").getAsString());
        assertTrue(json.get("has_record").getAsBoolean());
        final JsonObject diamonds = json.getAsJsonArray("earned").get(0).getAsJsonObject();
        assertEquals("gold", diamonds.get("tier").getAsString());
        // Token 255 is written as sixteen zero-padded lowercase hex digits, so every token is a
        // fixed-width string.
        assertEquals("00000000000000ff", diamonds.get("token").getAsString());
        assertEquals(3000L, diamonds.get("last_claim").getAsLong());
        // DIAMONDS, awarded at 1000, comes before GONE, awarded at 2000, in the earned array.
        final JsonObject gone = json.getAsJsonArray("earned").get(1).getAsJsonObject();
        // Without a definition, the GONE entry gets neither a title nor a token field.
        assertFalse(gone.has("title") || gone.has("token"));

        final JsonObject core = TrophyExport.coreExport(state, ALEX, DEFS);
        assertFalse(core.has("player"));
        // The core form reports only whether a claim token exists, through has_claim_token, not
        // the token value itself.
        assertTrue(core.getAsJsonArray("earned").get(0).getAsJsonObject().get("has_claim_token").getAsBoolean());
        // A random UUID has no record, so coreExport returns null rather than an empty object.
        assertNull(TrophyExport.coreExport(state, UUID.randomUUID(), DEFS));
    }

    @Test
    void chunksStayWithinTheByteBudgetWithoutSplittingCodePoints() {
        // Each repeat mixes single-byte ASCII, a two-byte é, a quote, a surrogate pair and a
        // newline, so piece boundaries fall at varied byte offsets and sometimes right beside a
        // pair.
        final String text = ("<\u00e9\"\ud83c\udfc6ab\n").repeat(20_000);
        final List<String> parts = TrophyExport.chunks(text, TrophyExport.CHUNK_BYTES);
        assertTrue(parts.size() > 1);
        for (final String part : parts) {
            assertTrue(TrophyExport.encodedBytes(part) <= TrophyExport.CHUNK_BYTES);
            // A piece that began with a low surrogate would mean a pair had been cut between two
            // pieces.
            assertFalse(Character.isLowSurrogate(part.charAt(0)));
        }
        // Joining the pieces must give back the input exactly, so no char is dropped or repeated
        // at a boundary.
        assertEquals(text, String.join("", parts));
        // Empty input gives a single empty piece, not an empty list.
        assertEquals(List.of(""), TrophyExport.chunks("", TrophyExport.CHUNK_BYTES));
    }
}
