package za.co.weldedor.nerotrophies.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import za.co.weldedor.nerolandcore.data.SavedDataCompat;
import za.co.weldedor.nerolandcore.data.SavedDataRecovery;
import za.co.weldedor.nerotrophies.component.TrophyStamp;

/**
 * The persisted trophy state: every player's record, the retired-token ring,
 * and a token index derived from the records on load. Every mutation marks
 * the data dirty.
 *
 * <ul>
 *   <li>A reclaim {@link #replaceToken replaces} a grant's token: the old
 *       token moves to the retired ring and the new one is indexed in the
 *       same call.</li>
 *   <li>Earned trophies, collections, paid trophies and the retired ring are
 *       capped; the living index is never evicted.</li>
 *   <li>When several grants share a token on load, the newest keeps it and
 *       the others are retired.</li>
 * </ul>
 */
public final class TrophyState extends SavedData {

    /** Persisted schema version. */
    public static final int SCHEMA = 1;

    /**
     * Used both to register the SavedDataType and, as a string, to name the data passed to the
     * recovery helper in get.
     */
    public static final Identifier ID =
            Identifier.fromNamespaceAndPath("nerotrophies", "trophy_state");

    /** Size caps for per-record collections and the retired ring. */
    public static final int MAX_EARNED = 4096 + 512;
    public static final int MAX_COLLECTIONS = 512;
    /**
     * MAX_EARNED is 4608 and also caps the paid set. MAX_RETIRED is 65536 entries; past that the
     * oldest retired token is dropped and tokenKnown no longer recognises it.
     */
    public static final int MAX_RETIRED = 1 << 16;

    /**
     * Insertion-ordered, so a save writes players in the order they were first added.
     */
    private final Map<UUID, TrophyRecord> records = new LinkedHashMap<>();
    /**
     * Insertion order is eviction order: the first entry is the oldest retirement and is the one
     * trimmed. retire and rebuildIndex each leave a token in only one of this ring and tokenIndex.
     */
    private final Long2ObjectLinkedOpenHashMap<Identifier> retired = new Long2ObjectLinkedOpenHashMap<>();
    /** Living token → owner. Rebuilt on load; not serialized. */
    private final Long2ObjectOpenHashMap<TokenOwner> tokenIndex = new Long2ObjectOpenHashMap<>();

    /** Number of duplicate-token grants retired by the last load. */
    private int duplicatesRetiredOnLoad;

    /**
     * Stores the trophy with the player so an owner lookup needs no scan of the records.
     */
    public record TokenOwner(UUID player, Identifier trophy) {}

    /**
     * A missing "schema" field loads as SCHEMA, and saving always writes SCHEMA, so loadedSchema
     * is the only trace of the stored value. Missing "players" or "retired" load as empty lists.
     */
    public static final Codec<TrophyState> CODEC = RecordCodecBuilder.<Dto>create(i -> i.group(
            Codec.INT.optionalFieldOf("schema").forGetter(d -> Optional.of(d.schema())),
            TrophyRecord.CODEC.listOf().optionalFieldOf("players", List.of()).forGetter(Dto::players),
            RetiredDto.CODEC.listOf().optionalFieldOf("retired", List.of()).forGetter(Dto::retired)
    ).apply(i, (schema, players, retired) ->
            new Dto(schema.orElse(SCHEMA), players, retired))
    ).xmap(TrophyState::fromDto, TrophyState::toDto);

    /**
     * Default for a state created fresh rather than decoded.
     */
    private int loadedSchema = SCHEMA;

    public static TrophyState get(MinecraftServer server) {
        // Loads through the shared recovery helper.
        return SavedDataRecovery.get(server.overworld(), type(), TrophyState::new, ID.toString());
    }

    public static SavedDataType<TrophyState> type() {
        return Types.TYPE;
    }

    // ------------------------------------------------------------------ reads

    public Optional<TrophyRecord> record(UUID player) {
        return Optional.ofNullable(records.get(player));
    }

    public boolean hasRecord(UUID player) {
        return records.containsKey(player);
    }

    /**
     * Returns the player's record, creating it (and marking the state dirty)
     * if absent.
     */
    public TrophyRecord recordOrCreate(UUID player) {
        // setDirty runs only when a record is actually created; an existing record comes back
        // without marking dirty.
        return records.computeIfAbsent(player, id -> {
            setDirty();
            return new TrophyRecord(id);
        });
    }

    public Collection<TrophyRecord> records() {
        return Collections.unmodifiableCollection(records.values());
    }

    public int recordCount() {
        return records.size();
    }

    // -------------------------------------------------------------- mutations

    /**
     * Updates a player's stored name. No-op for unknown players and for
     * players who have earned nothing.
     */
    public boolean refreshName(UUID player, String rawName, long now) {
        TrophyRecord r = records.get(player);
        if (r == null || r.earned.isEmpty()) {
            // Only records with earned trophies keep a name.
            return false;
        }
        // When sanitiseName yields null nothing changes, and an unchanged name does not mark
        // dirty.
        String clean = TrophyRecord.sanitiseName(rawName);
        if (clean != null && !clean.equals(r.name().orElse(null))) {
            r.setName(clean, now);
            setDirty();
            return true;
        }
        return false;
    }

    public void setAnnounce(UUID player, boolean value) {
        // Marks dirty even when the flag already had this value.
        recordOrCreate(player).setAnnounce(value);
        setDirty();
    }

    public void setShowName(UUID player, boolean value) {
        recordOrCreate(player).setShowName(value);
        setDirty();
    }

    public record AwardResult(boolean added, long token) {
        static final AwardResult NOT_ADDED = new AwardResult(false, 0L);
    }

    /**
     * Grants a trophy with the caller's freshly-minted token. Re-granting an
     * already-earned trophy, or exceeding the earned cap, adds nothing.
     */
    public AwardResult award(UUID player, Identifier trophy, long now, long token) {
        // Runs before the checks, so a refused award can still leave a new empty record and a
        // dirty state.
        TrophyRecord r = recordOrCreate(player);
        // With MAX_EARNED at 4608, a player already holding 4608 trophies gets nothing more until
        // one is revoked.
        if (r.has(trophy) || r.earned.size() >= MAX_EARNED) {
            return AwardResult.NOT_ADDED;
        }
        r.earned.put(trophy, new TrophyRecord.Earned(trophy, now, token, false, 0L));
        // Reserved tokens are stored on the grant but never indexed, so owner() never resolves
        // them.
        if (!TrophyStamp.isReserved(token)) {
            tokenIndex.put(token, new TokenOwner(player, trophy));
        }
        setDirty();
        return new AwardResult(true, token);
    }

    /** Admin revoke. The token moves to the retired ring. */
    public boolean revoke(UUID player, Identifier trophy) {
        TrophyRecord r = records.get(player);
        if (r == null) {
            return false;
        }
        // Only the grant is removed; the paid ledger is left as is, so re-earning the trophy does
        // not pay again.
        TrophyRecord.Earned e = r.earned.remove(trophy);
        if (e == null) {
            return false;
        }
        retire(e.token(), trophy);
        setDirty();
        return true;
    }

    public boolean completeCollection(UUID player, Identifier collection) {
        TrophyRecord r = recordOrCreate(player);
        if (r.collections.contains(collection) || r.collections.size() >= MAX_COLLECTIONS) {
            return false;
        }
        r.collections.add(collection);
        setDirty();
        return true;
    }

    public boolean markPaid(UUID player, Identifier trophy) {
        TrophyRecord r = recordOrCreate(player);
        if (r.paid.contains(trophy) || r.paid.size() >= MAX_EARNED) {
            return false;
        }
        r.paid.add(trophy);
        setDirty();
        return true;
    }

    /** Marks a grant as claimed. No-op for unknown grants. */
    public void markClaimed(UUID player, Identifier trophy, long now) {
        TrophyRecord r = records.get(player);
        // No token changes here, so the index is untouched.
        if (r != null && r.earned.get(trophy) != null) {
            r.earned.get(trophy).markClaimed(now);
            setDirty();
        }
    }

    /**
     * Retires the current token, records the new one, and re-marks the grant
     * claimed. Returns the old token, or {@code 0} if the player never earned it.
     */
    public long replaceToken(UUID player, Identifier trophy, long newToken, long now) {
        TrophyRecord r = records.get(player);
        TrophyRecord.Earned e = r == null ? null : r.earned.get(trophy);
        if (e == null) {
            return 0L;
        }
        // Retiring first drops the old token from the index before the new one is indexed, so a
        // later lookup of the old token falls through to retiredTrophy.
        long old = e.token();
        retire(old, trophy);
        e.setToken(newToken);
        e.markClaimed(now);
        tokenIndex.put(newToken, new TokenOwner(player, trophy));
        setDirty();
        return old;
    }

    // -------------------------------------------------------------- verify

    public Optional<TokenOwner> owner(long token) {
        return Optional.ofNullable(tokenIndex.get(token));
    }

    public Optional<Identifier> retiredTrophy(long token) {
        return Optional.ofNullable(retired.get(token));
    }

    public boolean tokenKnown(long token) {
        return tokenIndex.containsKey(token) || retired.containsKey(token);
    }

    /** Whether any living indexed token belongs to {@code player}. */
    public boolean anyTokenOwnedBy(UUID player) {
        // Linear in the number of living tokens across all players.
        for (TokenOwner o : tokenIndex.values()) {
            if (o.player().equals(player)) {
                return true;
            }
        }
        return false;
    }

    /** The player's current non-reserved tokens, as a snapshot. */
    public long[] tokensOf(UUID player) {
        TrophyRecord r = records.get(player);
        if (r == null) {
            // A fresh array each call, so callers may keep or change it.
            return new long[0];
        }
        LongArrayList out = new LongArrayList();
        // Order follows the record's earned map.
        for (TrophyRecord.Earned e : r.earned.values()) {
            if (!TrophyStamp.isReserved(e.token())) {
                out.add(e.token());
            }
        }
        return out.toLongArray();
    }

    public int retiredCount() {
        return retired.size();
    }

    public int indexedTokenCount() {
        return tokenIndex.size();
    }

    public int duplicatesRetiredOnLoad() {
        return duplicatesRetiredOnLoad;
    }

    // ------------------------------------------------------------ retirement

    private void retire(long token, Identifier trophy) {
        // Reserved tokens are neither removed from the index nor retired.
        if (TrophyStamp.isReserved(token)) {
            return;
        }
        tokenIndex.remove(token);
        // Re-retiring a token moves it to the newest slot, so it is trimmed last.
        retired.putAndMoveToLast(token, trophy);
        // Trims oldest-first; at 65536 entries one more retire evicts exactly the first entry.
        while (retired.size() > MAX_RETIRED) {
            retired.removeFirst();
        }
    }

    /**
     * Removes a player's record and drops their tokens from the living index.
     *
     * @return the player's tokens at the time of erasure
     */
    public long[] erase(UUID player) {
        // Captured before removal; with no record this is an empty array.
        long[] tokens = tokensOf(player);
        TrophyRecord removed = records.remove(player);
        if (removed == null) {
            return tokens;
        }
        // Erased tokens leave the index without being retired, so tokenKnown returns false for
        // them afterwards.
        for (long t : tokens) {
            tokenIndex.remove(t);
        }
        // Also clears any index entry pointing at this player under a token no longer on the
        // record.
        tokenIndex.values().removeIf(o -> o.player().equals(player));
        setDirty();
        return tokens;
    }

    // ----------------------------------------------------------- persistence

    private record Dto(int schema, List<TrophyRecord> players, List<RetiredDto> retired) {}

    private record RetiredDto(long token, Identifier trophy) {
        static final Codec<RetiredDto> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.LONG.fieldOf("token").forGetter(RetiredDto::token),
                Identifier.CODEC.fieldOf("trophy").forGetter(RetiredDto::trophy)
        ).apply(i, RetiredDto::new));
    }

    private static TrophyState fromDto(Dto d) {
        TrophyState s = new TrophyState();
        s.loadedSchema = d.schema();
        // When the file lists a UUID twice, the first entry is kept.
        for (TrophyRecord r : d.players()) {
            s.records.putIfAbsent(r.id(), r);
        }
        // List order is oldest first, matching toDto, so the trim below drops the oldest.
        for (RetiredDto rt : d.retired()) {
            if (!TrophyStamp.isReserved(rt.token())) {
                s.retired.putAndMoveToLast(rt.token(), rt.trophy());
            }
        }
        while (s.retired.size() > MAX_RETIRED) {
            s.retired.removeFirst();
        }
        // Runs after the retired ring is loaded, so rebuildIndex can remove retired entries whose
        // token is living.
        s.rebuildIndex();
        return s;
    }

    /**
     * Rebuilds the living token index from the records. When several grants
     * share a token, the newest ({@code at}) keeps it; the others are retired
     * and have their token cleared. Reserved tokens are never indexed.
     */
    private void rebuildIndex() {
        tokenIndex.clear();
        Map<Long, TrophyRecord.Earned> newest = new LinkedHashMap<>();
        Map<Long, UUID> newestOwner = new LinkedHashMap<>();
        List<TrophyRecord.Earned> losers = new ArrayList<>();
        for (TrophyRecord r : records.values()) {
            for (TrophyRecord.Earned e : r.earned.values()) {
                long t = e.token();
                if (TrophyStamp.isReserved(t)) {
                    continue;
                }
                TrophyRecord.Earned seen = newest.get(t);
                // Strictly newer wins: on equal at values the grant met first, with records in
                // insertion order, keeps the token.
                if (seen == null || e.at() > seen.at()) {
                    // A displaced grant becomes a loser and gets its token cleared.
                    if (seen != null) {
                        losers.add(seen);
                    }
                    newest.put(t, e);
                    newestOwner.put(t, r.id());
                } else {
                    losers.add(e);
                }
            }
        }
        // Only the winner for each token is indexed, so the index holds one owner per token.
        newest.forEach((token, earned) -> tokenIndex.put(token,
                new TokenOwner(newestOwner.get(token), earned.trophy())));
        for (TrophyRecord.Earned loser : losers) {
            retired.putAndMoveToLast(loser.token(), loser.trophy());
            // Cleared after the retire call so the retired entry is keyed by the original token
            // value.
            loser.setToken(TrophyStamp.UNSTAMPED);
        }
        // Counts every displaced grant; three grants sharing one token give 2.
        this.duplicatesRetiredOnLoad = losers.size();
        // A token is either living or retired, never both.
        for (var it = tokenIndex.keySet().iterator(); it.hasNext(); ) {
            retired.remove(it.nextLong());
        }
    }

    private Dto toDto() {
        // Written in ring order, oldest first, so a reload restores the same eviction order.
        List<RetiredDto> out = new ArrayList<>(retired.size());
        retired.long2ObjectEntrySet().forEach(e -> out.add(
                new RetiredDto(e.getLongKey(), e.getValue())));
        // The current schema is always written, whatever was loaded.
        return new Dto(SCHEMA, new ArrayList<>(records.values()), out);
    }

    public int loadedSchema() {
        return loadedSchema;
    }

    /**
     * Holder class: TYPE is built on the first type() call, after CODEC has been initialised.
     */
    private static final class Types {
        static final SavedDataType<TrophyState> TYPE =
                SavedDataCompat.type(ID, TrophyState::new, CODEC);
    }
}
