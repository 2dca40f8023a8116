/*
 * Builds a JSON view of one player's trophy record from TrophyState, adding each earned trophy's
 * title and tier from the definitions snapshot, and renders it as pretty text. coreExport reuses
 * that same object, then drops the player id and swaps each token for a boolean flag. chunks and
 * encodedBytes measure text with one shared per-code-point escape cost, so callers can cut the
 * text into parts under a byte budget such as CHUNK_BYTES. Changing cost changes both measurements
 * at once.
 */
package za.co.weldedor.nerotrophies.data;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.trophy.TrophyDefinition;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinitions;
import za.co.weldedor.nerotrophies.component.TrophyStamp;

/**
 * A player's whole trophy progress as JSON, plus helpers to split the text
 * into parts that fit a byte budget once JSON-escaped.
 */
public final class TrophyExport {
    /** Byte limit for a single string. */
    public static final int STRING_LIMIT_BYTES = 65535;
    /** Per-chunk byte budget. */
    public static final int CHUNK_BYTES = 32768;
    private static final int SCHEMA = 1;

    private TrophyExport() {
    }

    /** The player's record as a JSON object. */
    public static JsonObject toJson(final TrophyState state, final UUID player,
                                    final TrophyDefinitions.Snapshot defs) {
        final JsonObject out = new JsonObject();
        out.addProperty("mod", "nerotrophies");
        out.addProperty("schema", SCHEMA);
        out.addProperty("player", player.toString());
        // With no record, the object holds only mod, schema, player and has_record=false, and
        // coreExport reads that flag to return null.
        final TrophyRecord record = state.record(player).orElse(null);
        out.addProperty("has_record", record != null);
        if (record == null) {
            return out;
        }
        record.name().ifPresent(n -> out.addProperty("last_known_name", n));
        if (record.nameAt() > 0) {
            out.addProperty("name_refreshed_at", record.nameAt());
        }
        out.addProperty("announce", record.announce());
        out.addProperty("show_name", record.showName());

        final JsonArray earned = new JsonArray();
        for (final TrophyRecord.Earned e : record.earnedEntries()) {
            final JsonObject row = new JsonObject();
            row.addProperty("id", e.trophy().toString());
            // A trophy id missing from the snapshot still gets a row, with its id but no title or
            // tier.
            final TrophyDefinition def = defs.trophies().get(e.trophy());
            if (def != null) {
                row.addProperty("title", def.title());
                row.addProperty("tier", def.tier().getSerializedName());
            }
            row.addProperty("awarded_at", e.at());
            // Tokens in the reserved range -16..0 (unstamped, gallery and blank gallery) are left
            // out, so the token key appears only for real tokens.
            if (!TrophyStamp.isReserved(e.token())) {
                row.addProperty("token", hex(e.token()));
            }
            row.addProperty("claimed", e.claimed());
            // Zero means never claimed, so the key is left out.
            if (e.lastClaim() > 0) {
                row.addProperty("last_claim", e.lastClaim());
            }
            earned.add(row);
        }
        out.add("earned", earned);
        out.add("collections", ids(record.completedCollections()));
        out.add("coins_paid_for", ids(record.paidTrophies()));
        return out;
    }

    /**
     * The core-facing subset: the player id is dropped and each token is
     * replaced by a {@code has_claim_token} flag.
     * Returns {@code null} when we hold no record for the player.
     */
    @Nullable
    public static JsonObject coreExport(final TrophyState state, final UUID player,
                                        final TrophyDefinitions.Snapshot defs) {
        final JsonObject out = toJson(state, player, defs);
        if (!out.get("has_record").getAsBoolean()) {
            return null;
        }
        out.remove("player");
        if (out.has("earned")) {
            for (final JsonElement row : out.getAsJsonArray("earned")) {
                final JsonObject earned = row.getAsJsonObject();
                // remove returns the removed element or null, so the flag is true exactly when
                // toJson wrote a token for that row.
                earned.addProperty("has_claim_token", earned.remove("token") != null);
            }
        }
        return out;
    }

    /** Pretty JSON, with HTML escaping disabled so glyphs stay raw. */
    public static String toText(final TrophyState state, final UUID player,
                                final TrophyDefinitions.Snapshot defs) {
        return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()
                .toJson(toJson(state, player, defs));
    }

    /**
     * Split text so each part stays <= {@code maxBytes} when JSON-escaped.
     * Code points are never split across parts.
     */
    public static List<String> chunks(final String text, final int maxBytes) {
        // The dearest code point costs 6, so any smaller budget could not keep every part within
        // maxBytes.
        if (maxBytes < 6) {
            throw new IllegalArgumentException("maxBytes must be at least 6");
        }
        final List<String> out = new ArrayList<>();
        int start = 0;
        int size = 0;
        for (int i = 0; i < text.length();) {
            final int cp = text.codePointAt(i);
            final int n = Character.charCount(cp);
            final int cost = cost(cp);
            // The cut comes before the code point that would overflow, and i > start keeps at
            // least one code point per part. For example, four quote characters (2 bytes each)
            // with maxBytes 6 give sizes 2, 4, 6, then 8 > 6, which splits the text into three
            // quotes and one quote.
            if (size + cost > maxBytes && i > start) {
                out.add(text.substring(start, i));
                start = i;
                size = 0;
            }
            size += cost;
            i += n;
        }
        // An empty text still yields one empty part rather than an empty list.
        if (start < text.length() || out.isEmpty()) {
            out.add(text.substring(start));
        }
        return out;
    }

    /** Bytes the text takes once JSON-escaped. */
    public static int encodedBytes(final String text) {
        int total = 0;
        for (int i = 0; i < text.length();) {
            final int cp = text.codePointAt(i);
            total += cost(cp);
            i += Character.charCount(cp);
        }
        return total;
    }

    private static int cost(final int cp) {
        if (cp == '"' || cp == '\\') {
            return 2;
        }
        if (cp < 0x20 || cp == 0x7f || cp == '<' || cp == '>' || cp == '&' || cp == '=' || cp == '\''
                || cp == 0x2028 || cp == 0x2029) {
            return 6;
        }
        if (cp < 0x80) {
            return 1;
        }
        if (cp < 0x800) {
            return 2;
        }
        if (cp < 0x10000) {
            return 3;
        }
        return 6;
    }

    /** Full 64-bit token. Zero-padded so every row has the same width. */
    public static String hex(final long token) {
        // Negative tokens print as two's complement: -1 gives ffffffffffffffff, and 255 gives
        // 00000000000000ff.
        return String.format(Locale.ROOT, "%016x", token);
    }

    /**
     * Keeps the iteration order of the given sets, which for the record's linked sets is insertion
     * order.
     */
    private static JsonArray ids(final Iterable<Identifier> ids) {
        final JsonArray a = new JsonArray();
        ids.forEach(id -> a.add(id.toString()));
        return a;
    }
}
