// Stand-in for NeroLandCore's CurrencyApi: balances kept in memory; it is the economy here.
package za.co.weldedor.nerolandcore.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.resources.Identifier;

import za.co.weldedor.nerolandcore.event.CoreEvents;

public final class CurrencyApi {
    private record Account(UUID player, Identifier currency) {
    }

    private static final Map<Account, Long> BALANCES = new HashMap<>();

    private CurrencyApi() {
    }

    /** Always true: this in-memory ledger is a real economy, not a placeholder. */
    public static boolean hasRealProvider() {
        return true;
    }

    /**
     * Adds {@code amount} to the player's balance and fires {@link CurrencyEvents.BalanceChange}
     * through {@link CoreEvents#fireCurrency} once the ledger is updated. Declines (returns false,
     * balance untouched, no event) when the amount is not positive or the balance would overflow.
     * The source tags are accepted but not recorded.
     */
    public static boolean deposit(UUID player, Currency currency, long amount, String sourceMod, String reason) {
        Objects.requireNonNull(player, "player");
        Objects.requireNonNull(currency, "currency");
        if (amount <= 0L) {
            return false;
        }
        Account account = new Account(player, currency.id());
        long oldBalance;
        long newBalance;
        synchronized (BALANCES) {
            oldBalance = BALANCES.getOrDefault(account, 0L);
            if (oldBalance > Long.MAX_VALUE - amount) {
                return false;
            }
            newBalance = oldBalance + amount;
            BALANCES.put(account, newBalance);
        }
        // Fired outside the lock so listeners may deposit again or read balances.
        CoreEvents.fireCurrency(new CurrencyEvents.BalanceChange(player, currency, oldBalance, newBalance));
        return true;
    }

    /** The player's balance in the currency; 0 for an account never deposited to. */
    public static long getBalance(UUID player, Currency currency) {
        Objects.requireNonNull(player, "player");
        Objects.requireNonNull(currency, "currency");
        synchronized (BALANCES) {
            return BALANCES.getOrDefault(new Account(player, currency.id()), 0L);
        }
    }
}
