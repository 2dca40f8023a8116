package za.co.weldedor.nerotrophies.network;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.Identifier;

import za.co.weldedor.nerolandcore.trophy.TrophyCollection;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinition;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinitions;
import za.co.weldedor.nerotrophies.data.TrophyRecord;
import za.co.weldedor.nerotrophies.data.TrophyState;
import za.co.weldedor.nerotrophies.engine.TriggerEvaluator;
import za.co.weldedor.nerotrophies.registry.TrophyIds;

/**
 * Builds the {@link RecordPayload} a player receives — the one place the "what a
 * player may see" redaction rules live. A hidden trophy not yet earned becomes a
 * {@link RecordPayload.Entry#masked} placeholder: just its id and category, no
 * metadata, no in-progress counter.
 *
 * <p>{@code now} and the progress source are arguments rather than read here.
 */
public final class RecordBuilder {
    public static final int RECORD_BUDGET_BYTES = 786_432; // 768 KiB
    /**
     * 196_608 bytes is 192 KiB. Collections get their own cap, and that cost is then charged
     * against the record budget too.
     */
    public static final int COLLECTIONS_BUDGET_BYTES = 196_608;

    /** Resolves a trophy's current progress; the record never invents a number. */
    @FunctionalInterface
    public interface ProgressSource {
        /**
         * With NONE every unearned entry ships with progress 0 and target 0.
         */
        ProgressSource NONE = d -> Optional.empty();

        Optional<TriggerEvaluator.Progress> progress(TrophyDefinition definition);
    }

    /** Deterministic send order: by id, so repeat serializations are byte-identical. */
    private static final Comparator<TrophyDefinition> ORDER =
            Comparator.comparing(d -> d.id().toString());

    private RecordBuilder() {}

    public static RecordPayload build(TrophyState state, UUID player,
                                      TrophyDefinitions.Snapshot defs, ProgressSource progress,
                                      long now, long cooldownMillis) {
        // A null record means the player has nothing stored yet, so every entry is built as
        // unearned.
        TrophyRecord record = state.record(player).orElse(null);

        List<TrophyDefinition> sorted = new ArrayList<>(defs.trophies().values());
        sorted.sort(ORDER);

        List<RecordPayload.CollectionView> collections = collections(record, defs);
        // Collections are charged first, so the trophies only get what the collections leave of
        // the record budget.
        long budget = RECORD_BUDGET_BYTES;
        for (RecordPayload.CollectionView c : collections) {
            budget -= size(c);
        }

        List<RecordPayload.Entry> entries =
                new ArrayList<>(Math.min(sorted.size(), RecordPayload.MAX_TROPHIES));
        for (TrophyDefinition d : sorted) {
            if (entries.size() >= RecordPayload.MAX_TROPHIES) {
                break; // never exceed the codec limit
            }
            RecordPayload.Entry entry = entry(record, d, progress, cooldownMillis);
            // The entry that would overdraw the budget is dropped and the loop stops. Later,
            // smaller entries are not tried, so the list stays a prefix in id order.
            budget -= size(entry);
            if (budget < 0) {
                break; // deterministic truncation: the first by id survive
            }
            entries.add(entry);
        }

        // Without a record the payload carries no trims, and announce and showName come from
        // empty().
        if (record == null) {
            return RecordPayload.empty(entries, collections, now);
        }
        return new RecordPayload(entries, collections, trims(record),
                record.announce(), record.showName(), now);
    }

    /** One trophy's client view, redacted per the masking rules. Shared by the full
     *  record and the delta so the two cannot disagree. */
    public static RecordPayload.Entry entry(TrophyRecord record, TrophyDefinition d,
                                            ProgressSource progress, long cooldownMillis) {
        Optional<TrophyRecord.Earned> earned =
                record == null ? Optional.<TrophyRecord.Earned>empty() : record.earned(d.id());
        String category = clip(d.bookCategory());

        // The mask is applied before the progress source is asked, so a hidden unearned trophy
        // never has its progress computed or shipped.
        if (earned.isEmpty() && d.hidden()) {
            return RecordPayload.Entry.masked(d.id(), category, d.order());
        }

        int current = 0;
        int target = 0;
        // Only unearned trophies get a counter. Earned ones ship 0 of 0.
        if (earned.isEmpty()) {
            try {
                Optional<TriggerEvaluator.Progress> p = progress.progress(d);
                if (p.isPresent()) {
                    current = p.get().current();
                    target = p.get().target();
                }
            } catch (RuntimeException e) {
                // A failing ProgressSource must not fail the whole build; the entry
                // ships with no counter.
            }
        }
        long earnedAt = earned.map(TrophyRecord.Earned::at).orElse(0L);
        boolean claimed = earned.map(TrophyRecord.Earned::claimed).orElse(false);
        // A claimed trophy may be reclaimed once its last claim plus the cooldown has passed.
        long canReclaimAt = claimed ? earned.get().lastClaim() + Math.max(0, cooldownMillis) : 0L;
        // masked stays false here. Only Entry.masked sets it.
        return new RecordPayload.Entry(d.id(), category, earned.isPresent(), claimed,
                d.hidden(), false, d.tier(), d.icon(), clip(d.title()), clip(d.description()),
                earnedAt, canReclaimAt, d.order(), current, target);
    }

    /** Every collection, sorted by id, within its own budget. */
    public static List<RecordPayload.CollectionView> collections(TrophyRecord record,
                                                                 TrophyDefinitions.Snapshot defs) {
        List<TrophyCollection> sorted = new ArrayList<>(defs.collections().values());
        sorted.sort(Comparator.comparing(c -> c.id().toString()));

        List<RecordPayload.CollectionView> out =
                new ArrayList<>(Math.min(sorted.size(), RecordPayload.MAX_COLLECTIONS));
        long budget = COLLECTIONS_BUDGET_BYTES;
        for (TrophyCollection c : sorted) {
            if (out.size() >= RecordPayload.MAX_COLLECTIONS) {
                break;
            }
            // Members past MAX_MEMBERS are dropped in declared order. The subList view is copied
            // by the CollectionView constructor.
            List<Identifier> members = c.members().size() > RecordPayload.MAX_MEMBERS
                    ? c.members().subList(0, RecordPayload.MAX_MEMBERS) : c.members();
            // With no record no collection is marked completed.
            boolean done = record != null && record.completedCollections().contains(c.id());
            RecordPayload.CollectionView view = new RecordPayload.CollectionView(
                    c.id(), clip(c.title()), clip(c.description()), c.icon(),
                    // An over-long trim name would break the codec's length limit, so ship "standard".
                    c.trim().length() > RecordPayload.MAX_TRIM ? "standard" : c.trim(),
                    members, done);
            // Same prefix truncation as the trophy list: the first collection over budget ends the
            // list.
            budget -= size(view);
            if (budget < 0) {
                break;
            }
            out.add(view);
        }
        return out;
    }

    /** Upper-estimate of a view's varint-prefixed wire size — the budget's currency. */
    static long size(RecordPayload.Entry e) {
        // The constant 64 covers the fixed fields: flags, order, tier, the two longs and the two
        // varints (33 bytes at most).
        return size(e.id()) + size(e.category()) + size(e.icon()) + size(e.title())
                + size(e.description()) + 64;
    }

    static long size(RecordPayload.CollectionView c) {
        long n = size(c.id()) + size(c.title()) + size(c.description())
                + size(c.icon()) + size(c.trim()) + 16;
        for (Identifier m : c.members()) {
            n += size(m);
        }
        return n;
    }

    private static long size(Object value) {
        // The estimate is a 5-byte varint prefix plus 3 UTF-8 bytes per char. A 10-character
        // string costs 35, and null costs 1 for the presence flag.
        return value == null ? 1 : 5L + 3L * value.toString().length(); // null flag; string worst case
    }

    /** The granted trims (any {@code trim/...} the player holds), capped for the codec. */
    public static List<String> trims(TrophyRecord record) {
        List<String> out = new ArrayList<>();
        if (record == null) {
            return out;
        }
        for (TrophyRecord.Earned e : record.earnedEntries()) {
            // Once MAX_TRIMS names are collected, later trims are skipped. Empty or over-long
            // names are dropped, not clipped.
            if (TrophyIds.isTrimId(e.trophy()) && out.size() < RecordPayload.MAX_TRIMS) {
                // This drops the first 5 characters, the length of "trim/".
                String trim = e.trophy().getPath().substring("trim/".length());
                if (!trim.isEmpty() && trim.length() <= RecordPayload.MAX_TRIM) {
                    out.add(trim);
                }
            }
        }
        return out;
    }

    /** Clips a string to the codec's 256-character limit so building a packet never throws. */
    private static String clip(String s) {
        // The length is counted in chars, matching the 256 limit passed to writeUtf and
        // writeOptionalString.
        return s.length() > PayloadIo.MAX_KEY ? s.substring(0, PayloadIo.MAX_KEY) : s;
    }
}
