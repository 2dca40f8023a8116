package za.co.weldedor.nerotrophies.client.screen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.network.RecordPayload;

/**
 * Read model over one {@link RecordPayload}: the category tabs are derived once
 * up front, in trophy order, with an "all" tab first.
 */
public final class BookModel {

    /** One tab: all trophies ({@code category == null}), or one category. */
    public record Tab(@Nullable String category, int earned, int total) {}

    private final RecordPayload record;
    private final List<Tab> tabs;

    public BookModel(RecordPayload record) {
        this.record = record;

        // Tab counters, grouped by category in trophy order.
        Map<String, int[]> byCategory = new LinkedHashMap<>(); // [earned, total]
        int earnedAll = 0;
        var entries = new ArrayList<>(record.trophies());
        // Sorting a copy by order, then id, makes each category's tab appear where its first
        // trophy falls, because the LinkedHashMap keeps first-insertion order.
        entries.sort(Comparator.comparingInt(RecordPayload.Entry::order)
                .thenComparing(e -> e.id().toString()));
        for (var e : entries) {
            // Slot 0 counts earned trophies and slot 1 counts all trophies; this matches the
            // Tab(earned, total) order.
            int[] c = byCategory.computeIfAbsent(e.category(), k -> new int[2]);
            c[1]++;
            if (e.earned()) { c[0]++; earnedAll++; }
        }
        var built = new ArrayList<Tab>();
        // The "all" tab always comes first. Its total is every trophy in the record, so an empty
        // record still yields this one tab with 0/0.
        built.add(new Tab(null, earnedAll, entries.size()));
        byCategory.forEach((cat, c) -> built.add(new Tab(cat, c[0], c[1])));
        // The tab list is fixed when the model is built and cannot be changed afterwards.
        this.tabs = List.copyOf(built);
    }

    public RecordPayload record() {
        return record;
    }

    public List<Tab> tabs() {
        return tabs;
    }

    /** Earned/total for one tier, whole record. */
    public int[] tierCount(TrophyTier tier) {
        // Returns {earned, total}. A tier no trophy has gives {0, 0}.
        int earned = 0, total = 0;
        for (var e : record.trophies()) {
            if (e.tier() != tier) continue;
            total++;
            if (e.earned()) earned++;
        }
        return new int[] { earned, total };
    }

    /**
     * The cards for one category (or all), narrowed by the chosen tiers;
     * unmasked entries first, then by order and id.
     */
    public List<RecordPayload.Entry> cards(@Nullable String category, Set<TrophyTier> tiers) {
        List<RecordPayload.Entry> out = new ArrayList<>();
        for (var e : record.trophies()) {
            if (category != null && !category.equals(e.category())) continue;
            // Once any tier is chosen, masked and tierless entries are dropped, because they have
            // no tier to match. An empty set keeps everything in the category.
            if (!tiers.isEmpty() && (e.masked() || e.tier() == null || !tiers.contains(e.tier()))) continue;
            out.add(e);
        }
        // False sorts before true, so unmasked cards come first.
        out.sort(Comparator.<RecordPayload.Entry, Boolean>comparing(RecordPayload.Entry::masked)
                .thenComparingInt(RecordPayload.Entry::order)
                .thenComparing(e -> e.id().toString()));
        return out;
    }

    /** An empty tier-filter set means "show all". */
    public static Set<TrophyTier> noFilters() {
        return EnumSet.noneOf(TrophyTier.class);
    }

    /** Collections, sorted by id. */
    public List<RecordPayload.CollectionView> collections() {
        // This is a fresh copy on each call, so sorting never reorders the record's own list.
        var list = new ArrayList<>(record.collections());
        list.sort(Comparator.comparing(RecordPayload.CollectionView::id));
        return list;
    }

    /** How many of a collection's members the record shows as earned. */
    public int earnedIn(RecordPayload.CollectionView col) {
        int n = 0;
        for (Identifier id : col.members()) {
            var e = record.entry(id);
            // Members missing from the record count as not earned.
            if (e != null && e.earned()) n++;
        }
        return n;
    }
}
