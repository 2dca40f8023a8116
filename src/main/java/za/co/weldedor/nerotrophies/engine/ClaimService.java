package za.co.weldedor.nerotrophies.engine;

import java.util.Optional;
import java.util.UUID;
import java.util.random.RandomGenerator;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.config.NeroTrophiesConfig;
import za.co.weldedor.nerotrophies.data.TrophyRecord;
import za.co.weldedor.nerotrophies.data.TrophyState;
import za.co.weldedor.nerotrophies.registry.ModDataComponents;
import za.co.weldedor.nerotrophies.registry.ModItems;
import za.co.weldedor.nerotrophies.registry.TrophyIds;

/**
 * Item claiming.
 *
 * <p>The first claim marks the grant claimed and hands out an item stamped with
 * the existing token. A later claim is a reclaim: outside the cooldown window a
 * fresh token is issued via {@link TrophyState#replaceToken}, so older stamps
 * stop validating; inside the window the claim is denied and reports when it
 * reopens.
 */
public final class ClaimService {

    public enum Result { CLAIMED, RECLAIMED, NOT_EARNED, UNKNOWN_TROPHY, COOLDOWN, NOT_CLAIMABLE }

    /**
     * @param token the token to stamp when {@link #gaveItem()} — the existing one
     *              for a claim, the freshly-minted one for a reclaim
     * @param retired the replaced token, or {@code 0} when none
     * @param cooldownEndsAt epoch ms when a {@code COOLDOWN} result reopens
     */
    public record Outcome(Result result, long token, long retired, long cooldownEndsAt) {
        static Outcome of(Result r) {
            return new Outcome(r, 0L, 0L, 0L);
        }

        public boolean gaveItem() {
            return result == Result.CLAIMED || result == Result.RECLAIMED;
        }
    }

    private ClaimService() {
    }

    /**
     * The claim decision. Mutates {@code state} only on {@code CLAIMED}/
     * {@code RECLAIMED}. Trim trophies are never claimable.
     */
    public static Outcome claim(TrophyState state, UUID player, Identifier trophy,
                                boolean loaded, long now, long cooldownMillis, RandomGenerator random) {
        // Checked before the definition lookup, so a trim id reports NOT_CLAIMABLE even when no
        // definition is loaded.
        if (TrophyIds.isTrimId(trophy)) {
            return Outcome.of(Result.NOT_CLAIMABLE);
        }
        if (!loaded) {
            return Outcome.of(Result.UNKNOWN_TROPHY);
        }
        Optional<TrophyRecord.Earned> entry = state.record(player)
                .flatMap(r -> r.earned(trophy));
        if (entry.isEmpty()) {
            return Outcome.of(Result.NOT_EARNED);
        }
        TrophyRecord.Earned e = entry.get();
        // A grant holding a reserved token is never gated on the cooldown
        // unless it was already claimed; it goes straight to a fresh mint.
        if (e.claimed() || TrophyStamp.isReserved(e.token())) {
            // A cooldownMillis of 0 or less disables the wait. With lastClaim 1,000,000, cooldown
            // 600,000 and now 1,300,000 the result is COOLDOWN ending at 1,600,000.
            if (e.claimed() && cooldownMillis > 0L && now - e.lastClaim() < cooldownMillis) {
                return new Outcome(Result.COOLDOWN, 0L, 0L, e.lastClaim() + cooldownMillis);
            }
            // Reclaim: new token, the old one is retired.
            long fresh = TrophyTokens.mint(state, random);
            // replaceToken also re-marks the grant claimed, so an unclaimed reserved-token grant
            // becomes claimed here.
            long old = state.replaceToken(player, trophy, fresh, now);
            // A reserved old token is reported as 0, so callers never pass it on as a changed
            // token.
            return new Outcome(Result.RECLAIMED, fresh, TrophyStamp.isReserved(old) ? 0L : old, 0L);
        }
        // A first claim keeps the existing token; nothing is retired.
        state.markClaimed(player, trophy, now);
        return new Outcome(Result.CLAIMED, e.token(), 0L, 0L);
    }

    /** Full server-facing claim: mutate, give the stamped item, message the player. */
    public static Outcome claim(ServerPlayer player, Identifier trophy) {
        MinecraftServer server = player.level().getServer();
        // Reported as an unknown trophy rather than failing when the level has no server.
        if (server == null) {
            return Outcome.of(Result.UNKNOWN_TROPHY);
        }
        TrophyState state = TrophyState.get(server);
        boolean loaded = TrophyApi.definition(server, trophy).isPresent();
        // Wall-clock epoch ms is what gets stored as lastClaim, so the cooldown compares like with
        // like.
        Outcome outcome = claim(state, player.getUUID(), trophy, loaded,
                System.currentTimeMillis(), NeroTrophiesConfig.reclaimCooldownMillis(),
                TrophyTokens.secureRandom());
        if (outcome.gaveItem()) {
            // State is already mutated at this point; the item is handed out afterwards.
            give(player, stamped(trophy, outcome.token()));
            // A reclaim changes both the retired and the new token.
            if (outcome.retired() != 0L) {
                // Retired token first, then the new one.
                EngineHooks.names().tokensChanged(server,
                        new long[] {outcome.retired(), outcome.token()});
            } else {
                EngineHooks.names().tokensChanged(server, new long[] {outcome.token()});
            }
            // The claimed state changed; the client's cached record follows.
            EngineHooks.client().recordChanged(player, trophy);
        }
        // Action-bar feedback so repeated attempts don't spam chat.
        player.sendSystemMessage(feedback(outcome), true);
        return outcome;
    }

    /** A trophy item stamped with the given trophy and token. */
    public static ItemStack stamped(Identifier trophy, long token) {
        ItemStack stack = new ItemStack(ModItems.TROPHY.get());
        stack.set(ModDataComponents.TROPHY.get(), new TrophyStamp(trophy, token));
        return stack;
    }

    /** Inserts into the inventory; any remainder drops at the player's feet. */
    private static void give(ServerPlayer player, ItemStack stack) {
        // add shrinks the stack by what fitted, so stack now holds only the remainder.
        player.getInventory().add(stack);
        if (!stack.isEmpty()) {
            ItemEntity drop = new ItemEntity(player.level(),
                    player.getX(), player.getY(), player.getZ(), stack);
            // No pickup delay, so the player can collect the overflow at once.
            drop.setNoPickUpDelay();
            player.level().addFreshEntity(drop);
        }
    }

    private static Component feedback(Outcome o) {
        return switch (o.result()) {
            case CLAIMED -> Component.translatable("nerotrophies.claim.claimed");
            case RECLAIMED -> Component.translatable("nerotrophies.claim.reclaimed");
            case NOT_EARNED -> Component.translatable("nerotrophies.claim.not_earned");
            case UNKNOWN_TROPHY, NOT_CLAIMABLE -> Component.translatable("nerotrophies.claim.unknown");
            // Minutes left, rounded up and never below 1: 61,000 ms left gives (61,000 + 59,999) /
            // 60,000 = 2, and an already-expired window still shows 1.
            case COOLDOWN -> Component.translatable("nerotrophies.claim.cooldown",
                    Math.max(1L, (o.cooldownEndsAt() - System.currentTimeMillis() + 59_999L) / 60_000L));
        };
    }
}
