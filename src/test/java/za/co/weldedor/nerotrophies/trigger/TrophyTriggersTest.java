/*
 * Checks that the trophy engine awards trophies from play: from polled statistics and inventory
 * counts, from changing dimension, and from events raised by the core's gate, milestone,
 * reputation and currency APIs. It also checks the progress the engine reports. A listener
 * registered once on TrophyEvents.onAwarded collects every award into AWARDED, and joined() clears
 * that list after the host starts so each test sees only its own awards. Tests set up state, tick
 * where polling is involved, check the awards through the list or TrophyApi.has, and stop the host
 * in finally.
 */
package za.co.weldedor.nerotrophies.trigger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import za.co.weldedor.nerolandcore.economy.CoreCurrencies;
import za.co.weldedor.nerolandcore.economy.CurrencyApi;
import za.co.weldedor.nerolandcore.progression.Gate;
import za.co.weldedor.nerolandcore.progression.GateDefinitions;
import za.co.weldedor.nerolandcore.progression.GateScope;
import za.co.weldedor.nerolandcore.progression.MaterialMilestone;
import za.co.weldedor.nerolandcore.progression.MaterialMilestoneDefinitions;
import za.co.weldedor.nerolandcore.progression.MaterialMilestones;
import za.co.weldedor.nerolandcore.progression.ProgressionGates;
import za.co.weldedor.nerolandcore.reputation.ReputationApi;
import za.co.weldedor.nerolandcore.trophy.AwardSource;
import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerolandcore.trophy.TrophyEvents;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.block.PlayerHands;
import za.co.weldedor.nerotrophies.engine.EngineHooks;
import za.co.weldedor.nerotrophies.engine.TriggerEvaluator;

class TrophyTriggersTest {
    /**
     * Static and shared by all tests, because the listener that fills it is added once in the
     * static block and never removed.
     */
    private static final List<TrophyEvents.Awarded> AWARDED = new ArrayList<>();

    static {
        TrophyEvents.onAwarded(AWARDED::add);
    }

    private static Host joined() {
        final Host host = TestWorlds.joined();
        AWARDED.clear();
        return host;
    }

    @Test
    void polledCountsAwardTheirTrophiesLive() {
        final Host host = joined();
        try {
            final ServerPlayer dev = host.player();
            final long credits = CurrencyApi.getBalance(dev.getUUID(), CoreCurrencies.CREDITS);
            // Crafted stone is set straight to 16, which is stone_cutter's target according to the
            // progress test below.
            dev.getStats().setValue(dev, Stats.ITEM_CRAFTED.get(Items.STONE), 16);
            // 64 stone placed by hand, one on another.
            dev.level().setBlock(new BlockPos(5, 63, 5), Blocks.STONE.defaultBlockState(), 3);
            PlayerHands.hold(dev, new ItemStack(Items.STONE, 64));
            // Each click hits the top of the block placed just before, starting from the base
            // block at y=63: y runs from 63 to 126, giving 64 clicks that put stone at y=64 to
            // 127.
            for (int y = 63; y < 127; y++) {
                PlayerHands.click(dev, new BlockPos(5, y, 5), Direction.UP);
            }
            dev.getInventory().add(new ItemStack(Items.DIAMOND, 10));

            // 21 ticks are advanced before checking, so the polled counts have had a chance to be
            // read.
            host.tick(21);

            for (final String trophy : List.of("stone_cutter", "stone_mason", "diamond_hoard")) {
                assertTrue(AWARDED.contains(new TrophyEvents.Awarded(dev.getUUID(), TestWorlds.id(trophy),
                        AwardSource.LIVE)), trophy);
            }
            // Credits rose by 100 + 25 + 10 = 135, the total the test expects as rewards for the
            // three trophies.
            assertEquals(credits + 100 + 25 + 10, CurrencyApi.getBalance(dev.getUUID(), CoreCurrencies.CREDITS));
        } finally {
            host.stop();
        }
    }

    @Test
    void enteringADimensionAwardsItsTrophy() {
        final Host host = joined();
        try {
            final MinecraftServer server = host.server();
            // Teleporting into the nether and ticking once is enough to award nether_visitor.
            host.player().teleportTo(server.getLevel(Level.NETHER), 0, 70, 0);
            host.tick(1);
            assertTrue(TrophyApi.has(server, host.player().getUUID(), TestWorlds.id("nether_visitor")));
        } finally {
            host.stop();
        }
    }

    @Test
    void coreEventsAwardTheirTrophies() {
        final Host host = joined();
        try {
            final MinecraftServer server = host.server();
            final ServerPlayer dev = host.player();
            final Identifier gate = Identifier.fromNamespaceAndPath("weldedor", "the_deep");
            final Identifier milestone = Identifier.fromNamespaceAndPath("weldedor", "first_ingot");
            // The gate and milestone are defined at player scope before they are opened or
            // observed.
            GateDefinitions.forServer(server).define(new Gate(gate, GateScope.PLAYER));
            MaterialMilestoneDefinitions.forServer(server).define(new MaterialMilestone(milestone, GateScope.PLAYER));
            // A second player is placed on the server for the reputation and currency awards.
            final UUID rich = UUID.randomUUID();
            server.getPlayerList().placeNewPlayer(new ServerPlayer(server, server.overworld(), new GameProfile(rich, "Rich")));

            ProgressionGates.open(server, dev.getUUID(), gate);
            MaterialMilestones.observe(dev, milestone, Identifier.withDefaultNamespace("iron_ingot"));
            // 99 reputation is not yet enough for well_liked; the 1 added next is expected to
            // cross the threshold.
            ReputationApi.adjust(rich, Identifier.fromNamespaceAndPath("weldedor", "guild"), 99);
            assertFalse(TrophyApi.has(server, rich, TestWorlds.id("well_liked")));
            ReputationApi.adjust(rich, Identifier.fromNamespaceAndPath("weldedor", "guild"), 1);
            CurrencyApi.deposit(rich, CoreCurrencies.CREDITS, 1000, "test", "test");

            // No tick runs between these calls and the checks, so these awards happen when the
            // events are raised.
            assertTrue(TrophyApi.has(server, dev.getUUID(), TestWorlds.id("deep_gate")));
            assertTrue(TrophyApi.has(server, dev.getUUID(), TestWorlds.id("first_ingot")));
            assertTrue(TrophyApi.has(server, rich, TestWorlds.id("well_liked")));
            assertTrue(TrophyApi.has(server, rich, TestWorlds.id("wealthy")));
        } finally {
            host.stop();
        }
    }

    @Test
    void progressCountsTowardTheTargetAndHidesHiddenTrophies() {
        final Host host = joined();
        try {
            final ServerPlayer dev = host.player();
            dev.getStats().setValue(dev, Stats.ITEM_CRAFTED.get(Items.STONE), 5);
            final var defs = TrophyApi.definitions(host.server()).trophies();
            // 5 crafted stone against stone_cutter's target of 16 gives Progress(5, 16), while
            // deep_gate reports empty progress, as the hidden trophy.
            assertEquals(Optional.of(new TriggerEvaluator.Progress(5, 16)),
                    EngineHooks.triggers().progress(dev, defs.get(TestWorlds.id("stone_cutter"))));
            assertEquals(Optional.empty(), EngineHooks.triggers().progress(dev, defs.get(TestWorlds.id("deep_gate"))));
        } finally {
            host.stop();
        }
    }
}
