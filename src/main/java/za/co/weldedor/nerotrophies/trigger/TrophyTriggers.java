package za.co.weldedor.nerotrophies.trigger;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;

import za.co.weldedor.nerolandcore.event.CoreEvents;
import za.co.weldedor.nerolandcore.progression.MaterialMilestoneEvents;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinition;
import za.co.weldedor.nerotrophies.engine.EngineHooks;
import za.co.weldedor.nerotrophies.engine.TriggerEvaluator;

/**
 * The single wiring point for trigger evaluation: binds the
 * {@link VanillaTriggerEvaluator} into {@link EngineHooks} and subscribes it
 * to progression, milestone, reputation and currency events.
 */
public final class TrophyTriggers {

    /**
     * Read and written only inside the synchronized init().
     */
    private static boolean installed;

    private TrophyTriggers() {}

    /** Bind the evaluator and subscribe it; later calls do nothing. */
    public static synchronized void init() {
        // Guards against repeat calls so the handlers are subscribed only once.
        if (installed) {
            return;
        }
        // Set before the wiring, so if any later step throws, init is not retried.
        installed = true;
        VanillaTriggerEvaluator evaluator = VanillaTriggerEvaluator.INSTANCE;
        // Bound before subscribing, so the hook is set before this method registers any handler.
        EngineHooks.setTriggerEvaluator(evaluator);
        CoreEvents.onProgression(evaluator::onGate);
        MaterialMilestoneEvents.onChange(evaluator::onMilestone);
        CoreEvents.onReputation(evaluator::onReputation);
        CoreEvents.onCurrency(evaluator::onCurrency);
    }

    /** Trigger progress for a trophy via the installed evaluator. */
    public static Optional<TriggerEvaluator.Progress> progress(
            ServerPlayer player, TrophyDefinition definition) {
        // Uses whatever evaluator EngineHooks currently holds.
        return EngineHooks.triggers().progress(player, definition);
    }
}
