package za.co.weldedor.nerotrophies.menu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/**
 * The cabinet collection picker's row layout as a pure function of the
 * registered definitions.
 *
 * <p>Client buttons never carry identifiers or names, only button ids. The
 * rows are sorted and capped at {@link #MAX_ROWS}.
 *
 * <p>Every binding click is checked against the menu's generation so a
 * definition reload can never bind a collection other than the one shown.
 */
public final class CabinetRows {
    /**
     * Button ids 0-2 are fixed. Binding buttons start at 3.
     */
    public static final int PREVIOUS_TRIM = 0;
    public static final int NEXT_TRIM = 1;
    public static final int UNBIND = 2;
    /**
     * Past this cap, sorted collections get no row, and buttonFor returns -1 for them.
     */
    public static final int MAX_ROWS = 512;

    /** The resolution of a menu click. */
    public enum Kind { PREVIOUS_TRIM, NEXT_TRIM, UNBIND, BIND, STALE, INVALID }

    /** What a click means, with the collection to bind if any. */
    public record Action(Kind kind, Optional<Identifier> collection) {
        static Action of(Kind kind) {
            return new Action(kind, Optional.empty());
        }
    }

    private final List<Identifier> rows;
    private final long generation;

    public CabinetRows(Collection<Identifier> collections, long generation) {
        List<Identifier> sorted = new ArrayList<>(collections);
        // Sorting makes the button ids depend only on the set of collections, not on map iteration
        // order.
        sorted.sort(Identifier::compareTo);
        this.rows = List.copyOf(sorted.size() > MAX_ROWS ? sorted.subList(0, MAX_ROWS) : sorted);
        this.generation = generation;
    }

    public List<Identifier> rows() {
        return rows;
    }

    public long generation() {
        return generation;
    }

    /** The button id that would bind {@code collection} ({@link #UNBIND} when empty), or -1 when it has no row. */
    public int buttonFor(Optional<Identifier> collection) {
        if (collection.isEmpty()) {
            return UNBIND;
        }
        int index = rows.indexOf(collection.get());
        // Row 0 maps to button 3, row 1 to button 4.
        return index < 0 ? -1 : UNBIND + 1 + index;
    }

    /** Resolves a click against {@code currentGeneration}'s definitions. */
    public Action resolve(int id, long currentGeneration) {
        if (id == PREVIOUS_TRIM) {
            return Action.of(Kind.PREVIOUS_TRIM);
        }
        if (id == NEXT_TRIM) {
            return Action.of(Kind.NEXT_TRIM);
        }
        // The range check runs before the generation check. Out-of-range ids are INVALID even
        // after a reload, and trim buttons never go stale.
        if (id < UNBIND || id > UNBIND + rows.size()) {
            return Action.of(Kind.INVALID);
        }
        // A reload also makes UNBIND stale, so the menu closes rather than acting.
        if (currentGeneration != generation) {
            return Action.of(Kind.STALE);
        }
        return id == UNBIND
                ? Action.of(Kind.UNBIND)
                : new Action(Kind.BIND, Optional.of(rows.get(id - UNBIND - 1)));
    }
}
