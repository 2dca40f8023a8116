package za.co.weldedor.nerotrophies.engine;

import java.util.Objects;

/**
 * Platform hook slots for the engine, each with a no-op default until the
 * platform fills it.
 */
public final class EngineHooks {

    /**
     * volatile so a hook set on one thread is seen by the server thread without locking.
     */
    private static volatile TriggerEvaluator triggers = TriggerEvaluator.NONE;
    private static volatile NameSync names = NameSync.NONE;
    private static volatile ClientNotifier client = ClientNotifier.NONE;

    private EngineHooks() {
    }

    /** Never {@code null} — {@link TriggerEvaluator#NONE} until the platform fills the slot. */
    public static TriggerEvaluator triggers() {
        return triggers;
    }

    /** Never {@code null} — {@link NameSync#NONE} until the platform fills the slot. */
    public static NameSync names() {
        return names;
    }

    /** Never {@code null} — {@link ClientNotifier#NONE} until the platform fills the slot. */
    public static ClientNotifier client() {
        return client;
    }

    public static void setTriggerEvaluator(TriggerEvaluator evaluator) {
        // Passing null resets the slot to NONE, which keeps the getters non-null.
        triggers = Objects.requireNonNullElse(evaluator, TriggerEvaluator.NONE);
    }

    public static void setNameSync(NameSync sync) {
        names = Objects.requireNonNullElse(sync, NameSync.NONE);
    }

    public static void setClientNotifier(ClientNotifier notifier) {
        client = Objects.requireNonNullElse(notifier, ClientNotifier.NONE);
    }
}
