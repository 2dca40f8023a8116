package za.co.weldedor.nerotrophies.trigger;

import java.util.Optional;
import java.util.OptionalLong;

import za.co.weldedor.nerolandcore.trophy.TrophyTrigger;
import za.co.weldedor.nerotrophies.engine.TriggerEvaluator;

/**
 * Pure trigger evaluation over {@link TrophyTrigger}, reading player state
 * through the {@link PlayerFacts} facade.
 */
public final class TriggerRules {

    private TriggerRules() {}

    /** Is the trigger currently true for this player. {@code false} for any other trigger kind. */
    public static boolean satisfied(TrophyTrigger trigger, PlayerFacts facts) {
        if (trigger instanceof TrophyTrigger.Advancement a) {
            return facts.advancementDone(a.advancement());
        }
        if (trigger instanceof TrophyTrigger.NeroEvent e) {
            return neroEvent(e, facts);
        }
        if (trigger instanceof TrophyTrigger.Stat s) {
            return facts.stat(s.statType(), s.stat()) >= s.atLeast();
        }
        if (trigger instanceof TrophyTrigger.ItemObtained i) {
            // Either the lifetime count or the current inventory alone satisfies; an UNKNOWN
            // lifetime count falls back to inventory.
            return facts.itemsObtained(i.item()) >= i.count()
                    || facts.inventoryCount(i.item()) >= i.count();
        }
        if (trigger instanceof TrophyTrigger.BlockPlaced b) {
            // UNKNOWN (-1) is below any positive count, so a failed read never satisfies.
            return facts.blocksPlaced(b.block()) >= b.count();
        }
        if (trigger instanceof TrophyTrigger.DimensionVisited d) {
            // A null current dimension simply fails the equals check.
            return d.dimension().equals(facts.dimension());
        }
        return false;
    }

    /** Numeric progress toward a threshold, for triggers that have one. */
    public static Optional<TriggerEvaluator.Progress> progress(
            TrophyTrigger trigger, PlayerFacts facts) {
        if (trigger instanceof TrophyTrigger.Stat s) {
            return of(facts.stat(s.statType(), s.stat()), s.atLeast());
        }
        if (trigger instanceof TrophyTrigger.ItemObtained i) {
            long obtained = facts.itemsObtained(i.item());
            long held = facts.inventoryCount(i.item());
            // Max mirrors the OR in satisfied: obtained -1 with 5 held reports 5; both -1 yields
            // empty.
            return of(Math.max(obtained, held), i.count());
        }
        if (trigger instanceof TrophyTrigger.BlockPlaced b) {
            return of(facts.blocksPlaced(b.block()), b.count());
        }
        return Optional.empty();
    }

    /** True for the triggers the periodic pass polls; event-driven kinds never. */
    public static boolean polled(TrophyTrigger trigger) {
        // TriggerIndex builds its polled list from this test, so changing it changes what the
        // periodic pass sees.
        return trigger instanceof TrophyTrigger.Stat
                || trigger instanceof TrophyTrigger.ItemObtained
                || trigger instanceof TrophyTrigger.BlockPlaced
                || trigger instanceof TrophyTrigger.DimensionVisited;
    }

    /**
     * The move from {@code old} to {@code now} crossed the threshold: it
     * started below {@code atLeast} and ended on or above it.
     */
    public static boolean crossed(long old, long now, long atLeast) {
        // Example: old 90, now 100, atLeast 100 is true; old 100, now 120 is false because the
        // start was already at the threshold.
        return old < atLeast && atLeast <= now;
    }

    private static boolean neroEvent(TrophyTrigger.NeroEvent e, PlayerFacts facts) {
        TrophyTrigger.NeroEvent.Kind kind = e.event();
        if (kind == TrophyTrigger.NeroEvent.Kind.GATE) {
            return facts.playerGateOpen(e.target());
        }
        if (kind == TrophyTrigger.NeroEvent.Kind.MATERIAL_MILESTONE) {
            return facts.playerMilestoneObserved(e.target(), e.material());
        }
        if (kind == TrophyTrigger.NeroEvent.Kind.REPUTATION) {
            OptionalLong rep = facts.reputation(e.target());
            // An unknown reputation never satisfies, whatever the threshold.
            return rep.isPresent() && rep.getAsLong() >= e.atLeast();
        }
        if (kind == TrophyTrigger.NeroEvent.Kind.CURRENCY) {
            OptionalLong bal = facts.balance(e.target());
            return bal.isPresent() && bal.getAsLong() >= e.atLeast();
        }
        return false; // unknown event kind
    }

    private static Optional<TriggerEvaluator.Progress> of(long value, int target) {
        // Any negative value is treated as a failed read, not only UNKNOWN.
        if (value < 0L) {
            return Optional.empty(); // UNKNOWN — the read failed
        }
        return Optional.of(new TriggerEvaluator.Progress(
                (int) Math.min(value, target), target));
    }
}
