package za.co.weldedor.nerotrophies.trigger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;

import za.co.weldedor.nerolandcore.trophy.TrophyDefinition;
import za.co.weldedor.nerolandcore.trophy.TrophyTrigger;

/**
 * Reverse indexes over the trophy definitions: built once and frozen, so an
 * observed event maps straight to the trophies it could satisfy instead of
 * a linear scan of every definition.
 *
 * <p>Also collects the polled triggers, the only ones the periodic pass
 * touches.
 */
public final class TriggerIndex {

    /**
     * Shared instance with every index empty and no polled trophies.
     */
    public static final TriggerIndex EMPTY = new TriggerIndex(List.of());

    private final Map<Identifier, List<TrophyDefinition>> advancements;
    private final Map<Identifier, List<TrophyDefinition>> gates;
    private final Map<Identifier, List<TrophyDefinition>> milestones;
    private final Map<Identifier, List<TrophyDefinition>> factions;
    private final Map<Identifier, List<TrophyDefinition>> currencies;
    private final Map<Identifier, List<TrophyDefinition>> dimensions;
    private final List<TrophyDefinition> polled;

    /**
     * Builds and freezes the indexes. Definitions are sorted by id first so
     * every index lists its trophies in a fixed order.
     */
    public TriggerIndex(Collection<TrophyDefinition> definitions) {
        Map<Identifier, List<TrophyDefinition>> adv = new HashMap<>();
        Map<Identifier, List<TrophyDefinition>> gate = new HashMap<>();
        Map<Identifier, List<TrophyDefinition>> ms = new HashMap<>();
        Map<Identifier, List<TrophyDefinition>> fac = new HashMap<>();
        Map<Identifier, List<TrophyDefinition>> cur = new HashMap<>();
        Map<Identifier, List<TrophyDefinition>> dim = new HashMap<>();
        List<TrophyDefinition> poll = new ArrayList<>();

        List<TrophyDefinition> sorted = new ArrayList<>(definitions);
        // Sorting by id string gives a fixed order whatever the input collection's order, which
        // keeps the periodic pass's cursor meaningful between visits.
        sorted.sort(Comparator.comparing(d -> d.id().toString()));

        for (TrophyDefinition d : sorted) {
            // Trigger-less definitions appear in no index and are never polled.
            if (d.trigger().isEmpty()) {
                continue; // no trigger to index
            }
            TrophyTrigger t = d.trigger().get();
            if (t instanceof TrophyTrigger.Advancement a) {
                add(adv, a.advancement(), d);
            } else if (t instanceof TrophyTrigger.NeroEvent e) {
                // Other event kinds are neither indexed nor rejected.
                switch (e.event()) {
                    case GATE -> add(gate, e.target(), d);
                    case MATERIAL_MILESTONE -> add(ms, e.target(), d);
                    case REPUTATION -> add(fac, e.target(), d);
                    case CURRENCY -> add(cur, e.target(), d);
                    default -> {
                    }
                }
            }
            // Checked apart from the chain above, so a dimension trigger is indexed here and also
            // added to the polled list below.
            if (t instanceof TrophyTrigger.DimensionVisited v) {
                add(dim, v.dimension(), d);
            }
            if (TriggerRules.polled(t)) {
                poll.add(d);
            }
        }

        this.advancements = freeze(adv);
        this.gates = freeze(gate);
        this.milestones = freeze(ms);
        this.factions = freeze(fac);
        this.currencies = freeze(cur);
        this.dimensions = freeze(dim);
        // Only trophies whose trigger kind TriggerRules.polled accepts are placed in this list.
        this.polled = List.copyOf(poll);
    }

    /** Trophies waiting on this advancement id (empty list when none). */
    public List<TrophyDefinition> byAdvancement(Identifier id) {
        // Map.copyOf maps throw on a null key, so a null id throws here rather than returning the
        // empty list.
        return advancements.getOrDefault(id, List.of());
    }

    /** The advancement ids any trophy waits on. */
    public Set<Identifier> advancementIds() {
        // Immutable key set, suitable to pass straight to AdvancementQueue.setWanted.
        return advancements.keySet();
    }

    public List<TrophyDefinition> byGate(Identifier id) {
        return gates.getOrDefault(id, List.of());
    }

    public List<TrophyDefinition> byMilestone(Identifier id) {
        return milestones.getOrDefault(id, List.of());
    }

    public List<TrophyDefinition> byFaction(Identifier id) {
        return factions.getOrDefault(id, List.of());
    }

    public List<TrophyDefinition> byCurrency(Identifier id) {
        return currencies.getOrDefault(id, List.of());
    }

    /** Trophies waiting on this dimension id (empty list when none). */
    public List<TrophyDefinition> byDimension(Identifier id) {
        return dimensions.getOrDefault(id, List.of());
    }

    /** True when any trophy waits on a dimension visit. */
    public boolean hasDimensionTriggers() {
        return !dimensions.isEmpty();
    }

    /** The polled trophies the periodic pass evaluates. */
    public List<TrophyDefinition> polled() {
        return polled;
    }

    private static void add(
            Map<Identifier, List<TrophyDefinition>> map, Identifier key, TrophyDefinition d) {
        // A null key is accepted here but makes freeze, and so construction, throw.
        map.computeIfAbsent(key, k -> new ArrayList<>()).add(d);
    }

    private static Map<Identifier, List<TrophyDefinition>> freeze(
            Map<Identifier, List<TrophyDefinition>> map) {
        Map<Identifier, List<TrophyDefinition>> out = new HashMap<>(map.size() * 2);
        map.forEach((k, v) -> out.put(k, List.copyOf(v)));
        // Both the map and each list are immutable; List.copyOf keeps the sorted order of every
        // list.
        return Map.copyOf(out);
    }
}
