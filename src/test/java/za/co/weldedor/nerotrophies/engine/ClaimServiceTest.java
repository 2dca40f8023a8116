/*
 * Drives ClaimService, which turns an earned trophy into an item carrying a TrophyStamp. The
 * server-level claim(player, id) refuses unknown, unclaimable or unearned ids, gives the item or
 * drops it at the player's feet when the inventory is full, and reports on the action bar. The
 * state-level overload takes the state, player, id, a flag, the current time, the cooldown and a
 * Random, so cooldown and token minting can be checked without a server. Every Host comes from
 * TestWorlds and is stopped in finally.
 */
package za.co.weldedor.nerotrophies.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Random;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import za.co.weldedor.nerolandcore.trophy.AwardSource;
import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.data.TrophyState;
import za.co.weldedor.nerotrophies.registry.ModDataComponents;

class ClaimServiceTest {
    private static final Identifier WEALTHY = TestWorlds.id("wealthy");

    @Test
    void firstClaimGivesTheStampedTrophyAndAnEarlyReclaimWaits() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            // TestWorlds.award returns the token the award stored, and the stamp on the claimed
            // item must carry that same token.
            final long token = TestWorlds.award(host, dev, WEALTHY);

            assertEquals(ClaimService.Result.CLAIMED, ClaimService.claim(dev, WEALTHY).result());
            final ItemStack item = dev.getInventory().getItem(0);
            assertEquals(Identifier.fromNamespaceAndPath("nerotrophies", "trophy"),
                    BuiltInRegistries.ITEM.getKey(item.getItem()));
            assertEquals(new TrophyStamp(WEALTHY, token), item.get(ModDataComponents.TROPHY.get()));
            assertEquals("Trophy claimed", TestWorlds.actionBar(dev));

            // A second claim straight after the first is refused with COOLDOWN instead of minting
            // another token.
            assertEquals(ClaimService.Result.COOLDOWN, ClaimService.claim(dev, WEALTHY).result());
            assertEquals("You can reclaim this trophy in 10 min", TestWorlds.actionBar(dev));
        } finally {
            host.stop();
        }
    }

    @Test
    void unearnedUnknownAndTrimIdsAreRefused() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            assertEquals(ClaimService.Result.NOT_EARNED, ClaimService.claim(dev, WEALTHY).result());
            assertEquals("You have not earned that trophy", TestWorlds.actionBar(dev));
            assertEquals(ClaimService.Result.UNKNOWN_TROPHY, ClaimService.claim(dev, TestWorlds.id("nope")).result());
            // A trim id can be earned, yet claiming it gives NOT_CLAIMABLE. The empty slot 0
            // afterwards shows that none of the three refusals gave an item.
            TrophyApi.award(host.server(), dev.getUUID(), TestWorlds.id("trim/gilded"), AwardSource.COMMAND);
            assertEquals(ClaimService.Result.NOT_CLAIMABLE,
                    ClaimService.claim(dev, TestWorlds.id("trim/gilded")).result());
            assertTrue(dev.getInventory().getItem(0).isEmpty());
        } finally {
            host.stop();
        }
    }

    @Test
    void aFullInventoryDropsTheTrophyAtTheFeet() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            // Every slot filled with a full stack of stone leaves nowhere to put the trophy, which
            // forces the drop path.
            for (int slot = 0; slot < dev.getInventory().getContainerSize(); slot++) {
                dev.getInventory().setItem(slot, new ItemStack(Items.STONE, 64));
            }
            TrophyApi.award(host.server(), dev.getUUID(), WEALTHY, AwardSource.COMMAND);
            ClaimService.claim(dev, WEALTHY);

            // The first overworld entity is taken to be the dropped item. Having no pickup delay
            // means the player can collect it at once.
            final ItemEntity dropped = (ItemEntity) host.server().overworld().getEntities().get(0);
            assertEquals(WEALTHY, dropped.getItem().get(ModDataComponents.TROPHY.get()).trophy());
            assertFalse(dropped.hasPickUpDelay());
        } finally {
            host.stop();
        }
    }

    @Test
    void aReclaimAfterTheCooldownMintsANewTokenAndRetiresTheOld() {
        final TrophyState state = new TrophyState();
        final UUID player = UUID.randomUUID();
        state.award(player, WEALTHY, 0L, 77L);
        // The first claim happens at 1,000 with a cooldown of 600,000, so the cooldown ends at
        // 601,000.
        assertEquals(ClaimService.Result.CLAIMED,
                ClaimService.claim(state, player, WEALTHY, true, 1_000L, 600_000L, new Random(1)).result());

        // 601,001 is one past the end of the cooldown, so a new token is minted from Random(1) and
        // the old token 77 is reported as retired.
        final var outcome = ClaimService.claim(state, player, WEALTHY, true, 601_001L, 600_000L, new Random(1));
        assertEquals(ClaimService.Result.RECLAIMED, outcome.result());
        assertEquals(77L, outcome.retired());
        // After the reclaim, the old stamp resolves as REPLICA and the new one as GENUINE, so the
        // first item no longer passes as the real one.
        assertEquals(TrophyStatus.REPLICA, TokenResolver.resolve(state, WEALTHY, 77L).status());
        assertEquals(TrophyStatus.GENUINE, TokenResolver.resolve(state, WEALTHY, outcome.token()).status());
    }
}
