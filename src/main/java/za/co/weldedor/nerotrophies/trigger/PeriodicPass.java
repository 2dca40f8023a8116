package za.co.weldedor.nerotrophies.trigger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import za.co.weldedor.nerolandcore.trophy.TrophyDefinition;

/**
 * The periodic re-check, testable in isolation from a running server.
 *
 * <p><b>Staggered slots</b> — each player gets a slot on first sight, so
 * players are spread across ticks rather than all checked on the same one.
 * <p><b>Bounded carry-over</b> — at most {@value #CHECKS_PER_VISIT} real
 * condition checks per player per visit; the cursor carries the rest to the
 * next visit. Already-earned skips do not spend the budget.
 */
public final class PeriodicPass {

    /** Maximum real condition checks per player per visit. */
    public static final int CHECKS_PER_VISIT = 256;

    /** Player-state facade for one visit. */
    public interface Visit {
        boolean earned(TrophyDefinition definition);

        boolean satisfied(TrophyDefinition definition);

        void award(TrophyDefinition definition);
    }

    private static final class Slot {
        final int slot;
        int cursor;

        Slot(int slot) {
            this.slot = slot;
        }
    }

    /**
     * A plain HashMap with no locking, so every call must come from one thread.
     */
    private final Map<UUID, Slot> players = new HashMap<>();
    private int nextSlot;

    /**
     * Whether {@code player} is due on {@code tick}; the player's slot is
     * assigned on first sight and kept.
     */
    public boolean due(UUID player, long tick, int interval) {
        // The mask keeps the slot non-negative once nextSlot wraps past Integer.MAX_VALUE.
        Slot s = players.computeIfAbsent(player, p -> new Slot(nextSlot++ & 0x7fffffff));
        // An interval of zero or less is treated as 1, making the player due on every tick.
        int i = Math.max(1, interval);
        // floorMod keeps the result non-negative for negative ticks. With interval 20, slot 3 is
        // due on ticks 17, 37 and so on.
        return Math.floorMod(tick + s.slot, (long) i) == 0L;
    }

    /**
     * Run one bounded visit over {@code polled} in its stable order, starting
     * at the player's cursor. Stops after {@value #CHECKS_PER_VISIT} real
     * condition checks with the cursor parked at the next unvisited trophy;
     * a full sweep wraps the cursor to zero for the next interval.
     *
     * @return how many real condition checks this visit spent
     */
    public int visit(UUID player, List<TrophyDefinition> polled, Visit visit) {
        // A player seen first here gets a slot too, exactly as in due().
        Slot s = players.computeIfAbsent(player, p -> new Slot(nextSlot++ & 0x7fffffff));
        if (s.cursor >= polled.size()) {
            s.cursor = 0; // the list shrank under us — restart the sweep
        }
        int checks = 0;
        // For example, 600 unearned trophies take visits of 256, 256 and 88 checks, then the
        // cursor wraps.
        while (s.cursor < polled.size() && checks < CHECKS_PER_VISIT) {
            TrophyDefinition d = polled.get(s.cursor++);
            if (visit.earned(d)) {
                // If every trophy is already earned, a single visit walks the whole list at no
                // cost.
                continue; // already earned — costs no check
            }
            checks++;
            if (visit.satisfied(d)) {
                visit.award(d);
            }
        }
        if (s.cursor >= polled.size()) {
            s.cursor = 0;
        }
        return checks;
    }

    /** Forget a departed player so the roster stays bounded. */
    public void forget(UUID player) {
        // Slots are never reused, so a returning player gets a fresh slot.
        players.remove(player);
    }

    /** Reset all players and slot assignment. */
    public void clear() {
        players.clear();
        nextSlot = 0;
    }

    /** Number of tracked players. */
    public int tracked() {
        return players.size();
    }
}
