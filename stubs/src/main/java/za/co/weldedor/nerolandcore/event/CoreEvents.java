// Stand-in for NeroLandCore's CoreEvents: listeners run at once, in registration order.
package za.co.weldedor.nerolandcore.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import za.co.weldedor.nerolandcore.economy.CurrencyEvents;
import za.co.weldedor.nerolandcore.progression.GateEvents;
import za.co.weldedor.nerolandcore.reputation.ReputationEvents;

public final class CoreEvents {
    private static final List<Consumer<GateEvents.GateChange>> PROGRESSION = new CopyOnWriteArrayList<>();
    private static final List<Consumer<ReputationEvents.ReputationChange>> REPUTATION = new CopyOnWriteArrayList<>();
    private static final List<Consumer<CurrencyEvents.BalanceChange>> CURRENCY = new CopyOnWriteArrayList<>();

    private CoreEvents() {
    }

    public static void onProgression(Consumer<GateEvents.GateChange> listener) {
        PROGRESSION.add(listener);
    }

    public static void onReputation(Consumer<ReputationEvents.ReputationChange> listener) {
        REPUTATION.add(listener);
    }

    public static void onCurrency(Consumer<CurrencyEvents.BalanceChange> listener) {
        CURRENCY.add(listener);
    }

    public static void fireProgression(GateEvents.GateChange event) {
        PROGRESSION.forEach(l -> l.accept(event));
    }

    public static void fireReputation(ReputationEvents.ReputationChange event) {
        REPUTATION.forEach(l -> l.accept(event));
    }

    public static void fireCurrency(CurrencyEvents.BalanceChange event) {
        CURRENCY.forEach(l -> l.accept(event));
    }
}
