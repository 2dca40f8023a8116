package za.co.weldedor.nerotrophies.link;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.link.LinkSnapshotProvider;
import za.co.weldedor.nerolandcore.trophy.TrophyCollection;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinition;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinitions;
import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.data.TrophyRecord;
import za.co.weldedor.nerotrophies.data.TrophyState;
import za.co.weldedor.nerotrophies.engine.TriggerEvaluator;
import za.co.weldedor.nerotrophies.network.RecordBuilder;

/**
 * The {@code snapshots} read contract for NeroTrophies: the player's trophies in book order,
 * every collection's member progress, and a {@code summary} aggregate.
 *
 * <p>Privacy: hidden-and-unearned trophies are opaque ({@code hidden: true}, localised
 * {@code ???} title, no description, no progress bar); earned hidden trophies are shown in
 * full.
 *
 * <p>Requests without a player id, or made while the server is not ready, are answered with
 * {@code UNAVAILABLE}.
 */
public final class TrophyLinkSnapshots implements LinkSnapshotProvider {

    /** Localised placeholder for hidden-and-unearned titles (never the def's real title). */
    public static final String HIDDEN_TITLE_KEY = "nerotrophies.link.hidden_title";
    public static final String HIDDEN_TITLE = "???";
    /** Response caps. */
    public static final int MAX_TROPHIES = 4096;
    public static final int MAX_MEMBERS = 256;

    /** Book category, then definition order within, then id for a stable tail. */
    private static final Comparator<TrophyDefinition> ORDER = Comparator
            .comparing(TrophyDefinition::bookCategory)
            .thenComparingInt(TrophyDefinition::order)
            .thenComparing(d -> d.id().toString());

    private final Supplier<View> view;

    public TrophyLinkSnapshots(Supplier<View> view) {
        this.view = view;
    }

    @Override
    public String moduleId() {
        return TrophyLinkModule.MODULE_ID;
    }

    @Override
    public int schemaVersion() {
        return TrophyLinkModule.SCHEMA_VERSION;
    }

    @Override
    public List<String> sections() {
        return TrophyLinkModule.SECTIONS;
    }

    @Override
    public JsonObject snapshot(@Nullable UUID playerId, String section, Map<String, String> params) {
        // Checked before the view is built, so an anonymous request never touches world state.
        if (playerId == null) {
            return error("UNAVAILABLE");
        }
        View v;
        try {
            v = view.get();
        } catch (RuntimeException | LinkageError ignored) {
            v = null; // a broken view disables the section, never the host
        }
        if (v == null) {
            return error("UNAVAILABLE");
        }
        // A player with no record is treated as having earned nothing in every section.
        TrophyRecord record = v.state().record(playerId).orElse(null);
        TrophyDefinitions.Snapshot defs = v.definitions();
        long now = v.nowMillis();
        // A null section is mapped to "" because switching on a null String throws. It then falls
        // to UNKNOWN_SECTION.
        return switch (section == null ? "" : section) {
            case TrophyLinkModule.SECTION_TROPHIES ->
                    trophies(record, defs, v.text(), v.progress(playerId), now);
            case TrophyLinkModule.SECTION_COLLECTIONS -> collections(record, defs, v.text(), now);
            case TrophyLinkModule.SECTION_SUMMARY -> summary(record, defs, now);
            default -> error("UNKNOWN_SECTION");
        };
    }

    /** {@code trophies} — every trophy in {@code bookCategory, order} order. */
    public static JsonObject trophies(
            @Nullable TrophyRecord record,
            TrophyDefinitions.Snapshot defs,
            LinkText text,
            RecordBuilder.ProgressSource progress,
            long now) {
        List<TrophyDefinition> sorted = new ArrayList<>(defs.trophies().values());
        // The id tie-break keeps the output order identical across calls when category and order
        // match.
        sorted.sort(ORDER);

        JsonArray shown = new JsonArray();
        List<TrophyDefinition> masked = new ArrayList<>();
        for (TrophyDefinition d : sorted) {
            Optional<TrophyRecord.Earned> earned = earned(record, d.id());
            // Hidden, unearned trophies are set aside before the cap check. Visible trophies fill
            // the MAX_TROPHIES budget first, and masked entries only use what remains.
            if (earned.isEmpty() && d.hidden()) {
                masked.add(d); // appended later as opaque entries
                continue;
            }
            // Example: 4100 visible trophies yield 4096 entries and no opaque ones.
            if (shown.size() >= MAX_TROPHIES) {
                break;
            }
            shown.add(trophy(d, earned, text, progress));
        }
        // Opaque tail: ordinal-only keys that reveal nothing about the definition.
        int n = 0;
        for (TrophyDefinition d : masked) {
            if (shown.size() >= MAX_TROPHIES) {
                break;
            }
            JsonObject o = new JsonObject();
            // Ordinals follow book order among masked trophies only. A key such as hidden_2 can
            // point at a different trophy once an earlier hidden one is earned.
            o.addProperty("key", "hidden_" + n++);
            o.addProperty("mod", d.bookCategory());
            o.addProperty("hidden", true);
            o.addProperty("earned", false);
            o.addProperty("title", text.resolve(HIDDEN_TITLE_KEY, HIDDEN_TITLE));
            shown.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("asOf", now);
        out.add("trophies", shown);
        return out;
    }

    private static JsonObject trophy(
            TrophyDefinition d,
            Optional<TrophyRecord.Earned> earned,
            LinkText text,
            RecordBuilder.ProgressSource progress) {
        JsonObject o = new JsonObject();
        o.addProperty("key", TrophyLinkKeys.trophy(d.id()));
        o.addProperty("id", d.id().toString());
        o.addProperty("mod", d.bookCategory());
        o.addProperty("tier", d.tier().getSerializedName());
        o.addProperty("tierRank", d.tier().rank());
        o.addProperty("icon", d.icon().toString());
        o.addProperty("titleKey", d.title());
        o.addProperty("title", title(d, text));
        o.addProperty("descKey", d.description());
        // An untranslated description becomes empty text rather than the raw key.
        o.addProperty("description", text.resolve(d.description(), ""));
        o.addProperty("hidden", d.hidden());
        o.addProperty("earned", earned.isPresent());
        earned.ifPresent(e -> o.addProperty("at", e.at()));
        o.addProperty("order", d.order());
        // At most one bar, and only for the unearned; current is clamped to [0, target].
        if (earned.isEmpty()) {
            try {
                Optional<TriggerEvaluator.Progress> p = progress.progress(d);
                if (p.isPresent()) {
                    JsonObject bar = new JsonObject();
                    // Example: with target 10, a current of -3 reports 0 and a current of 14
                    // reports 10.
                    bar.addProperty("current", Math.min(Math.max(0, p.get().current()), p.get().target()));
                    bar.addProperty("target", p.get().target());
                    o.add("progress", bar);
                }
            } catch (RuntimeException ignored) {
                // A misbehaving progress count must not cost the whole trophies view.
            }
        }
        return o;
    }

    /** The display title, degrading to the humanised id so no response ever shows a raw key. */
    static String title(TrophyDefinition d, LinkText text) {
        return text.resolve(d.title(), LinkText.humanise(d.id()));
    }

    /** The collections view's twin of {@link #title}. */
    static String title(TrophyCollection c, LinkText text) {
        return text.resolve(c.title(), LinkText.humanise(c.id()));
    }

    /**
     * {@code collections} — every collection with its member progress. A hidden (or
     * undefined), unearned member collapses to {@code {hidden: true}}.
     */
    public static JsonObject collections(
            @Nullable TrophyRecord record,
            TrophyDefinitions.Snapshot defs,
            LinkText text,
            long now) {
        List<TrophyCollection> sorted = new ArrayList<>(defs.collections().values());
        // Collections are listed by id string, independent of book order.
        sorted.sort(Comparator.comparing(c -> c.id().toString()));
        JsonArray list = new JsonArray();
        for (TrophyCollection c : sorted) {
            JsonObject o = new JsonObject();
            o.addProperty("key", TrophyLinkKeys.collection(c.id()));
            o.addProperty("id", c.id().toString());
            o.addProperty("titleKey", c.title());
            o.addProperty("title", title(c, text));
            o.addProperty("descKey", c.description());
            o.addProperty("description", text.resolve(c.description(), ""));
            o.addProperty("icon", c.icon().toString());
            o.addProperty("trim", c.trim());
            // completed comes from the record's completed set, not from earnedCount reaching
            // memberCount.
            o.addProperty("completed", record != null && record.completedCollections().contains(c.id()));
            JsonArray members = new JsonArray();
            int earned = 0;
            for (Identifier member : c.members()) {
                boolean has = record != null && record.has(member);
                if (has) {
                    earned++;
                }
                // continue rather than break, so earnedCount still covers every member. Example:
                // 300 members list 256 entries, with memberCount 300.
                if (members.size() >= MAX_MEMBERS) {
                    continue; // keep counting, stop publishing
                }
                JsonObject m = new JsonObject();
                TrophyDefinition def = defs.trophies().get(member);
                // Earned members are always shown by key, even when hidden or no longer defined.
                if (!has && (def == null || def.hidden())) {
                    // A member without a definition is opaque too, never republishing its raw id.
                    m.addProperty("key", "hidden_m");
                    m.addProperty("hidden", true);
                } else {
                    m.addProperty("key", TrophyLinkKeys.trophy(member));
                }
                m.addProperty("earned", has);
                members.add(m);
            }
            o.addProperty("earnedCount", earned);
            o.addProperty("memberCount", c.members().size());
            o.add("members", members);
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("asOf", now);
        out.add("collections", list);
        return out;
    }

    /**
     * {@code summary} — totals, per-tier counts, per-mod breakdowns, the completed
     * collection count, and the newest award time.
     */
    public static JsonObject summary(
            @Nullable TrophyRecord record, TrophyDefinitions.Snapshot defs, long now) {
        Map<TrophyTier, int[]> tiers = emptyTiers();
        Map<String, Map<TrophyTier, int[]>> mods = new TreeMap<>();
        int total = 0;
        int earnedTotal = 0;
        // Zero means no award time seen. lastEarnedAt is omitted when nothing is earned or every
        // award time is 0 or less.
        long last = 0L;
        // Unlike the trophies view, the totals include hidden trophies and are not capped by
        // MAX_TROPHIES.
        for (TrophyDefinition d : defs.trophies().values()) {
            Optional<TrophyRecord.Earned> earned = earned(record, d.id());
            // TreeMap lists mods alphabetically by book category.
            Map<TrophyTier, int[]> mod = mods.computeIfAbsent(d.bookCategory(), k -> emptyTiers());
            total++;
            tiers.get(d.tier())[1]++;
            mod.get(d.tier())[1]++;
            if (earned.isPresent()) {
                earnedTotal++;
                tiers.get(d.tier())[0]++;
                mod.get(d.tier())[0]++;
                last = Math.max(last, earned.get().at());
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("asOf", now);
        out.addProperty("total", total);
        out.addProperty("earned", earnedTotal);
        out.add("tiers", tiers(tiers));

        JsonArray modList = new JsonArray();
        mods.forEach((name, counts) -> {
            JsonObject m = new JsonObject();
            m.addProperty("mod", name);
            int e = 0;
            int t = 0;
            // Per-mod totals are summed from that mod's tier counts, so they always agree with its
            // tiers block.
            for (int[] c : counts.values()) {
                e += c[0];
                t += c[1];
            }
            m.addProperty("earned", e);
            m.addProperty("total", t);
            m.add("tiers", tiers(counts));
            modList.add(m);
        });
        out.add("mods", modList);

        JsonObject cols = new JsonObject();
        int completed = 0;
        if (record != null) {
            // Only completed collections that are still defined count.
            for (Identifier id : record.completedCollections()) {
                // Completions of collections no longer defined are skipped, so completed never
                // exceeds total.
                if (defs.collections().containsKey(id)) {
                    completed++;
                }
            }
        }
        cols.addProperty("completed", completed);
        cols.addProperty("total", defs.collections().size());
        out.add("collections", cols);
        if (last > 0L) {
            out.addProperty("lastEarnedAt", last);
        }
        return out;
    }

    // ---------------- JSON plumbing ----------------

    private static Map<TrophyTier, int[]> emptyTiers() {
        // EnumMap with every tier pre-filled makes each tiers block list all tiers, zeros
        // included, in enum declaration order.
        Map<TrophyTier, int[]> m = new EnumMap<>(TrophyTier.class);
        for (TrophyTier t : TrophyTier.values()) {
            m.put(t, new int[2]); // [earned, total]
        }
        return m;
    }

    private static JsonObject tiers(Map<TrophyTier, int[]> counts) {
        JsonObject o = new JsonObject();
        counts.forEach((tier, c) -> {
            JsonObject t = new JsonObject();
            t.addProperty("earned", c[0]);
            t.addProperty("total", c[1]);
            o.add(tier.getSerializedName(), t);
        });
        return o;
    }

    private static Optional<TrophyRecord.Earned> earned(@Nullable TrophyRecord record, Identifier id) {
        return record == null ? Optional.empty() : record.earned(id);
    }

    /** A failed snapshot carrying an error code. */
    static JsonObject error(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("error", code);
        return o;
    }

    /**
     * A request-scoped world view.
     *
     * @see TrophyLinkModule#view
     */
    public interface View {

        TrophyState state();

        TrophyDefinitions.Snapshot definitions();

        /** The live progress source for the given player. */
        RecordBuilder.ProgressSource progress(UUID player);

        LinkText text();

        long nowMillis();
    }
}
