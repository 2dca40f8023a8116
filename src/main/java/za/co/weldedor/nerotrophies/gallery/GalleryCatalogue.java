package za.co.weldedor.nerotrophies.gallery;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

import za.co.weldedor.nerolandcore.trophy.TrophyCollection;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinition;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinitions;
import za.co.weldedor.nerolandcore.trophy.TrophyTier;

/**
 * What the hall is built from: the trophies grouped by category, in the order
 * categories first appear along the rail, and inside each category sorted by
 * tier rank, then by the rail order. The collections follow, sorted by id.
 *
 * <p>It is a snapshot: later definition changes do not alter it.
 */
public record GalleryCatalogue(List<Group> groups, List<TrophyCollection> collections) {
    /** The trophies of one category, already sorted. */
    public record Group(String category, List<TrophyDefinition> trophies) {
        public Group {
            // The copy keeps the group unchanged if the caller's list is sorted or edited later,
            // and it throws on null elements.
            trophies = List.copyOf(trophies);
        }
    }

    public GalleryCatalogue {
        // These copies are what make the catalogue a snapshot.
        groups = List.copyOf(groups);
        collections = List.copyOf(collections);
    }

    /** Along the rail: the authored order, then the id. */
    private static final Comparator<TrophyDefinition> RAIL =
            Comparator.comparingInt(TrophyDefinition::order)
                    .thenComparing(d -> d.id().toString());

    /** Within a category: tier rank, then the rail order. */
    private static final Comparator<TrophyDefinition> IN_BAY =
            Comparator.comparingInt((TrophyDefinition d) -> d.tier().rank())
                    .thenComparing(RAIL);

    /** Builds the catalogue from a definitions snapshot. */
    public static GalleryCatalogue of(TrophyDefinitions.Snapshot snapshot) {
        List<TrophyDefinition> ordered = new ArrayList<>(snapshot.trophies().values());
        // Sorting before grouping makes the LinkedHashMap keep categories in the order their first
        // trophy appears on the rail.
        ordered.sort(RAIL);
        Map<String, List<TrophyDefinition>> byCategory = new LinkedHashMap<>();
        for (TrophyDefinition def : ordered) {
            byCategory.computeIfAbsent(def.bookCategory(), k -> new ArrayList<>()).add(def);
        }
        List<Group> groups = new ArrayList<>();
        byCategory.forEach((category, defs) -> {
            List<TrophyDefinition> sorted = new ArrayList<>(defs);
            // A category holding a gold trophy at order 1 and a lower-ranked trophy at order 5
            // lists the lower-ranked one first, even though it comes later on the rail.
            sorted.sort(IN_BAY);
            groups.add(new Group(category, sorted));
        });
        List<TrophyCollection> collections = new ArrayList<>(snapshot.collections().values());
        // Collections are sorted by id text alone; their own order plays no part.
        collections.sort(Comparator.comparing(c -> c.id().toString()));
        return new GalleryCatalogue(groups, collections);
    }

    /**
     * Collections alone do not count: with no trophies the catalogue is empty.
     */
    public boolean isEmpty() {
        return groups.isEmpty();
    }

    public int trophyCount() {
        return groups.stream().mapToInt(g -> g.trophies().size()).sum();
    }

    /** Every trophy in rail order. */
    public List<TrophyDefinition> all() {
        List<TrophyDefinition> out = new ArrayList<>();
        groups.forEach(g -> out.addAll(g.trophies()));
        // The sort is needed again because groups are ordered by tier inside each category, not by
        // the rail.
        out.sort(RAIL);
        return out;
    }

    /**
     * The first trophy of the tier in rail order, preferring a visible one; a
     * hidden one is only returned when the tier has no visible trophy.
     */
    public Optional<TrophyDefinition> first(TrophyTier tier) {
        List<TrophyDefinition> all = all();
        Optional<TrophyDefinition> visible = all.stream()
                .filter(d -> d.tier() == tier && !d.hidden()).findFirst();
        return visible.isPresent() ? visible
                : all.stream().filter(d -> d.tier() == tier).findFirst();
    }

    /**
     * Up to {@code n} trophies: the tier's visible ones first, then its hidden
     * ones, then those of other tiers.
     */
    public List<TrophyDefinition> some(TrophyTier tier, int n) {
        List<TrophyDefinition> out = new ArrayList<>();
        List<TrophyDefinition> all = all();
        all.stream().filter(d -> d.tier() == tier && !d.hidden()).forEach(out::add);
        all.stream().filter(d -> d.tier() == tier && d.hidden()).forEach(out::add);
        all.stream().filter(d -> d.tier() != tier).forEach(out::add);
        // If n is larger than the list, every trophy is returned. With three visible and one
        // hidden trophy of the tier and n = 2, only the first two visible ones come back.
        return List.copyOf(out.subList(0, Math.min(n, out.size())));
    }

    /** The first gold trophy, or else the first trophy of all. */
    public Optional<TrophyDefinition> specimen() {
        Optional<TrophyDefinition> gold = first(TrophyTier.GOLD);
        // Empty only when the catalogue holds no trophies.
        return gold.isPresent() ? gold : all().stream().findFirst();
    }

    /** The id of the first collection, if there is one. */
    public Optional<Identifier> firstCollection() {
        return collections.stream().map(TrophyCollection::id).findFirst();
    }
}
