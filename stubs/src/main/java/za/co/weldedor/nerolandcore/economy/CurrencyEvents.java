// Stand-in for NeroLandCore's CurrencyEvents: the balance-change event, fired through CoreEvents.
package za.co.weldedor.nerolandcore.economy;

import java.util.UUID;

public final class CurrencyEvents {
    private CurrencyEvents() {
    }

    public record BalanceChange(UUID player, Currency currency, long oldBalance, long newBalance) {
    }
}
