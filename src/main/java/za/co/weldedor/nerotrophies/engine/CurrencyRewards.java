package za.co.weldedor.nerotrophies.engine;

import java.util.UUID;

import za.co.weldedor.nerolandcore.economy.CoreCurrencies;
import za.co.weldedor.nerolandcore.economy.CurrencyApi;
import za.co.weldedor.nerolandcore.trophy.AwardSource;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinition;
import za.co.weldedor.nerolandcore.trophy.TrophyReward;
import za.co.weldedor.nerotrophies.config.NeroTrophiesConfig;
import za.co.weldedor.nerotrophies.data.TrophyState;

/**
 * Pays a trophy's credits reward through {@link CurrencyApi}. When no real
 * provider is bound it pays nothing.
 */
public final class CurrencyRewards {

    /** The {@code source_mod} tag on the deposit. */
    public static final String SOURCE_MOD = "nerotrophies";

    /** The {@code reason} tag on the deposit. */
    public static final String REASON = "trophy_award";

    private CurrencyRewards() {
    }

    /**
     * Deposits the trophy's reward (its own coin count, or the tier default)
     * unless rewards are disabled, no real provider is bound, the source is not
     * {@code LIVE} or {@code API}, the amount is non-positive, or the trophy was
     * already paid.
     *
     * @param state      the persisted state (carries the paid-once ledger)
     * @param player     the trophy holder and deposit target
     * @param definition the awarded trophy
     * @param source     how it was earned
     * @return the amount deposited, or {@code 0} on a skip
     */
    public static long pay(TrophyState state, UUID player, TrophyDefinition definition, AwardSource source) {
        // A definition's own coin count overrides the tier default, including an explicit 0, which
        // then pays nothing.
        return pay(state, player, definition, source,
                NeroTrophiesConfig.rewardsEnabled(),
                definition.reward().map(TrophyReward::coins)
                        .orElseGet(() -> NeroTrophiesConfig.coinsFor(definition.tier())));
    }

    /** Injected-input variant; never consults NeroTrophiesConfig. */
    public static long pay(TrophyState state, UUID player, TrophyDefinition definition,
            AwardSource source, boolean enabled, long amount) {
        // The cheap checks run before the provider query.
        if (!enabled || amount <= 0L || !CurrencyApi.hasRealProvider()) {
            return 0L;
        }
        if (source != AwardSource.LIVE && source != AwardSource.API) {
            // Only live and API awards pay out.
            return 0L;
        }
        // Checked before depositing; a player without a record counts as unpaid.
        if (state.record(player).map(r -> r.paid(definition.id())).orElse(false)) {
            // Never pay twice for the same trophy.
            return 0L;
        }
        if (!CurrencyApi.deposit(player, CoreCurrencies.CREDITS, amount,
                SOURCE_MOD, REASON)) {
            // Deposit declined — not marked paid, so a later grant can still settle.
            return 0L;
        }
        // Marked only after the deposit succeeds, so a declined deposit leaves the trophy payable
        // later. Creates the record if it is absent.
        state.markPaid(player, definition.id());
        return amount;
    }
}
