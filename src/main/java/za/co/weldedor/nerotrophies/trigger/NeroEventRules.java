package za.co.weldedor.nerotrophies.trigger;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.Identifier;

import za.co.weldedor.nerolandcore.economy.CurrencyEvents;
import za.co.weldedor.nerolandcore.progression.GateEvents;
import za.co.weldedor.nerolandcore.progression.GateScope;
import za.co.weldedor.nerolandcore.progression.MaterialMilestoneEvents;
import za.co.weldedor.nerolandcore.reputation.ReputationEvents;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinition;
import za.co.weldedor.nerolandcore.trophy.TrophyTrigger;

/**
 * Dispatch of {@link TrophyTrigger.NeroEvent} triggers from progression,
 * milestone, reputation and currency events.
 *
 * <p>Everything here is a pure function of its arguments: events in,
 * awards out.
 */
public final class NeroEventRules {

    private NeroEventRules() {}

    /**
     * A player gained a gate → grant every trophy waiting on it, returning
     * how many were newly granted. Only player-scope openings count.
     */
    public static int onGate(
            TriggerIndex index, GateEvents.GateChange e, Awarder awarder) {
        // Closing gates and non-player scopes never grant, and nothing is ever revoked here.
        if (e.scope() != GateScope.PLAYER || !e.open()) {
            return 0;
        }
        Optional<UUID> player = playerTarget(e.target());
        if (player.isEmpty()) {
            return 0;
        }
        int granted = 0;
        for (TrophyDefinition d : index.byGate(e.gate())) {
            // Counts only new grants; re-awarding a trophy the player already holds adds 0.
            granted += awarder.award(player.get(), d.id()) ? 1 : 0;
        }
        return granted;
    }

    /**
     * A player-scope milestone became present → grant the milestone trophies
     * waiting on it, narrowed by a declared material when the trophy names one.
     */
    public static int onMilestone(
            TriggerIndex index, MaterialMilestoneEvents.Change e, Awarder awarder) {
        if (e.scope() != GateScope.PLAYER || !e.present()) {
            return 0;
        }
        Optional<UUID> player = playerTarget(e.target());
        if (player.isEmpty()) {
            return 0;
        }
        int granted = 0;
        for (TrophyDefinition d : index.byMilestone(e.milestone())) {
            // Only NeroEvent definitions reach the milestone index, which skips trigger-less ones,
            // so get() has a value here.
            Optional<Identifier> wanted =
                    d.trigger().get() instanceof TrophyTrigger.NeroEvent ne
                            ? ne.material() : Optional.empty();
            // A trophy with no declared material accepts any material; a null event material
            // matches only trophies that declare none.
            if (wanted.isEmpty() || wanted.get().equals(e.material())) {
                granted += awarder.award(player.get(), d.id()) ? 1 : 0;
            }
        }
        return granted;
    }

    /**
     * A faction reputation moved → grant the trophies whose threshold the
     * move crossed. Requires a real provider.
     */
    public static int onReputation(
            TriggerIndex index, ReputationEvents.ReputationChange e,
            boolean realProvider, Awarder awarder) {
        if (!realProvider || e.player() == null) {
            return 0;
        }
        int granted = 0;
        for (TrophyDefinition d : index.byFaction(e.faction())) {
            // Grants only on an upward crossing, e.g. 90 to 100 with atLeast 100; 100 to 120 or
            // any decrease grants nothing.
            if (TriggerRules.crossed(e.oldValue(), e.newValue(), atLeast(d))) {
                granted += awarder.award(e.player(), d.id()) ? 1 : 0;
            }
        }
        return granted;
    }

    /** Same guard and crossing rule for currency balances. */
    public static int onCurrency(
            TriggerIndex index, CurrencyEvents.BalanceChange e,
            boolean realProvider, Awarder awarder) {
        if (!realProvider || e.player() == null || e.currency() == null) {
            return 0;
        }
        int granted = 0;
        for (TrophyDefinition d : index.byCurrency(e.currency().id())) {
            if (TriggerRules.crossed(e.oldBalance(), e.newBalance(), atLeast(d))) {
                granted += awarder.award(e.player(), d.id()) ? 1 : 0;
            }
        }
        return granted;
    }

    /**
     * Player targets are UUID strings; anything that does not parse as one
     * is not a player target.
     */
    public static Optional<UUID> playerTarget(String target) {
        // 36 is the canonical hyphenated UUID length; requiring it rejects shorter forms
        // UUID.fromString may accept.
        if (target == null || target.length() != 36) {
            return Optional.empty();
        }
        try {
            return Optional.of(UUID.fromString(target));
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }

    private static long atLeast(TrophyDefinition d) {
        // For a non-NeroEvent trigger, crossed() can succeed only when the new value is exactly
        // Long.MAX_VALUE.
        return d.trigger().get() instanceof TrophyTrigger.NeroEvent ne
                ? ne.atLeast() : Long.MAX_VALUE;
    }

    /** Awards a trophy; returns whether it was newly granted. */
    @FunctionalInterface
    public interface Awarder {
        boolean award(UUID player, Identifier trophy);
    }
}
