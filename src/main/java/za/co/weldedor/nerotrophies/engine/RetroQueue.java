package za.co.weldedor.nerotrophies.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.Identifier;

import za.co.weldedor.nerolandcore.trophy.AwardSource;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinition;

/**
 * Rate-limited, resumable retroactive pass — pure state over injected game access.
 *
 * <p>Players are queued with a due tick; at most {@code playersPerTick} passes start per tick. Each pass
 * walks the definitions with a cursor that persists across ticks, bounded by a check budget and a
 * wall-clock budget per tick, whichever runs out first. Trophies the player already holds are skipped
 * without spending a check. When the definitions generation changes, a running pass restarts from the
 * first definition.
 *
 * <p>A {@link #park parked} player is held back: no pass starts and no live award is made for them.
 *
 * <p>Game access goes through {@link Checks}. Single-threaded: used only from the server thread.
 */
public final class RetroQueue {

    /**
     * As a due tick, this is never <= a real tick, so a parked entry sits in waiting and never
     * starts, while isQueued still reports true.
     */
    private static final long PARKED = Long.MAX_VALUE;

    /** Everything one tick's evaluation needs from the game. */
    public interface Checks {
        boolean online(UUID player);

        boolean has(UUID player, Identifier trophy);

        /** Evaluates one definition against the player's live state. */
        boolean satisfied(UUID player, TrophyDefinition definition);

        /** Awards one trophy; returns whether it was awarded. */
        boolean award(UUID player, Identifier trophy);
    }

    /** One completed pass and the number of retroactive awards {@link #noteAward noted} for it. */
    public record Finished(UUID player, int awarded) {
    }

    /** One queued player's scan cursor. */
    private static final class Pass {
        int cursor;
        /** The definitions generation the cursor walks. */
        long generation;
        int awarded;

        Pass(final long generation) {
            this.generation = generation;
        }
    }

    /**
     * Insertion-ordered, so passes start in enqueue order. A re-enqueue of a waiting player keeps
     * its original position, because put on an existing key does not reorder it.
     */
    private final java.util.Map<UUID, Long> waiting = new java.util.LinkedHashMap<>();
    /**
     * Passes advance in start order, and an interrupted pass stays first on the next tick.
     */
    private final java.util.Map<UUID, Pass> active = new java.util.LinkedHashMap<>();
    /** Awards noted while the player was still waiting, credited when the pass starts. */
    private final java.util.Map<UUID, Integer> early = new java.util.LinkedHashMap<>();
    private int checksLastTick;

    /** Queues the player to start at {@code dueTick}, dropping any running pass; a parked player stays parked. */
    public void enqueue(final UUID player, final long dueTick) {
        if (isParked(player)) {
            return;
        }
        // A running pass and its awarded count are discarded. Early awards noted while waiting are
        // kept.
        active.remove(player);
        waiting.put(player, dueTick);
    }

    /** Stalls the player's pass indefinitely — {@link #enqueue} leaves a parked player alone; only cancel or clear drop it. */
    public void park(final UUID player) {
        // Parking also drops early awards, so none are credited after the player is unparked.
        active.remove(player);
        early.remove(player);
        waiting.put(player, PARKED);
    }

    public boolean isParked(final UUID player) {
        var due = waiting.get(player);
        // due is unboxed for a numeric comparison with PARKED.
        return due != null && due == PARKED;
    }

    /** Drops all queue state for the player. */
    public void cancel(final UUID player) {
        waiting.remove(player);
        active.remove(player);
        early.remove(player);
    }

    /** Drops all queue state. */
    public void clear() {
        waiting.clear();
        active.clear();
        early.clear();
    }

    /**
     * The source for a <b>live</b> award: {@link AwardSource#RETROACTIVE} while the player is queued
     * (waiting or walking), {@link AwardSource#LIVE} otherwise, and empty for a parked player, who gets
     * no award at all.
     */
    public Optional<AwardSource> liveSource(final UUID player) {
        if (isParked(player)) {
            return Optional.empty();
        }
        return Optional.of(isQueued(player) ? AwardSource.RETROACTIVE : AwardSource.LIVE);
    }

    /**
     * Counts a retroactive award toward the player's running pass, or keeps it in {@link #early} for the
     * pass about to start while the player is still waiting.
     */
    public void noteAward(final UUID player) {
        var pass = active.get(player);
        if (pass != null) {
            pass.awarded++;
        } else if (waiting.containsKey(player) && !isParked(player)) {
            // Awards for a player who is neither waiting nor active are not counted anywhere.
            early.merge(player, 1, Integer::sum);
        }
    }

    public boolean idle() {
        return waiting.isEmpty() && active.isEmpty();
    }

    public boolean isQueued(final UUID player) {
        return waiting.containsKey(player) || active.containsKey(player);
    }

    /** Predicate evaluations spent last tick. */
    public int checksLastTick() {
        return checksLastTick;
    }

    /**
     * Starts up to {@code playersPerTick} due passes, then advances the active passes in order until a
     * budget runs out; the interrupted pass resumes from its cursor on a later tick. {@code nanoClock}
     * is injected: the game passes {@link System#nanoTime}.
     *
     * @return the players whose passes completed this tick.
     */
    public List<Finished> tick(
            final long nowTick,
            final List<TrophyDefinition> definitions,
            final long generation,
            final Checks game,
            final int playersPerTick,
            final int checksPerTick,
            final long nanosBudget,
            final java.util.function.LongSupplier nanoClock) {
        checksLastTick = 0;
        List<Finished> finished = new ArrayList<>();

        int started = 0;
        var waitingIt = waiting.entrySet().iterator();
        // Only started passes use up playersPerTick. Entries not yet due are passed over without
        // using a slot. With 0, no pass starts.
        while (waitingIt.hasNext() && started < playersPerTick) {
            var e = waitingIt.next();
            if (e.getValue() <= nowTick) { // PARKED is Long.MAX_VALUE — never due
                waitingIt.remove();
                var pass = new Pass(generation);
                var before = early.remove(e.getKey());
                pass.awarded = before == null ? 0 : before; // awards noted while the player was waiting
                active.put(e.getKey(), pass);
                started++;
            }
        }

        if (active.isEmpty()) {
            return finished;
        }

        // One clock reading serves as the start, and the budget covers all players on this tick
        // together.
        long start = nanoClock.getAsLong();
        int checks = 0;
        var activeIt = active.entrySet().iterator();
        while (activeIt.hasNext()) {
            var e = activeIt.next();
            UUID player = e.getKey();
            Pass pass = e.getValue();
            // The offline player's pass is removed without a Finished entry, so its noted awards
            // are never reported.
            if (!game.online(player)) {
                // logged out mid-pass: the pass is dropped
                activeIt.remove();
                continue;
            }
            if (pass.generation != generation) {
                // definitions changed since the pass started: rescan from the first definition
                pass.generation = generation;
                pass.cursor = 0;
            }
            // With an empty definition list, a pass finishes at once with its early count.
            while (pass.cursor < definitions.size()) {
                // Checked before has(), so once the budget is spent even held trophies wait. With
                // checksPerTick 50, the 51st unheld definition waits for the next tick. Passes
                // later in the order do not advance on this tick.
                if (checks >= checksPerTick || nanoClock.getAsLong() - start >= nanosBudget) {
                    // budget spent: the cursor resumes next tick
                    checksLastTick = checks;
                    return finished;
                }
                // The cursor advances whether or not the definition is satisfied, so each
                // definition is visited once per generation.
                TrophyDefinition def = definitions.get(pass.cursor++);
                if (game.has(player, def.id())) {
                    // held trophies cost no check
                    continue;
                }
                checks++;
                // The return value of award is ignored. The count comes from noteAward, which the
                // award reaction calls.
                if (game.satisfied(player, def)) {
                    // the award is counted through noteAward
                    game.award(player, def.id());
                }
            }
            activeIt.remove();
            finished.add(new Finished(player, pass.awarded));
        }
        checksLastTick = checks;
        return finished;
    }
}
