/*
 * Tests of displays that hold one item in slot 0. They cover placing an item and taking it back by
 * clicking, where a taken item lands, and the comparator signal the held item produces. Trophies
 * come from PlayerHands.trophy, so each carries the token the server recorded, while
 * ClaimService.stamped(WEALTHY, 0L) makes a replica with token 0. Each test runs on its own fresh
 * world, and the pedestal most of them use sits at (0, 64, 2).
 */
package za.co.weldedor.nerotrophies.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static za.co.weldedor.nerotrophies.block.PlayerHands.click;
import static za.co.weldedor.nerotrophies.block.PlayerHands.hold;
import static za.co.weldedor.nerotrophies.block.PlayerHands.place;
import static za.co.weldedor.nerotrophies.block.PlayerHands.trophy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.blockentity.DisplayBlockEntity;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.engine.ClaimService;
import za.co.weldedor.nerotrophies.registry.ModDataComponents;
import za.co.weldedor.nerotrophies.registry.ModItems;

class SingleDisplayBlocksTest {
    private static final Identifier WEALTHY = TestWorlds.id("wealthy");

    private static BlockPos pedestal(final ServerPlayer dev) {
        return place(dev, new ItemStack(ModItems.DISPLAY_PEDESTAL.get()), new BlockPos(0, 63, 2), Direction.UP);
    }

    private static int signal(final ServerLevel level, final BlockPos pos) {
        // Fails first if the block gives no comparator output at all, so a reading of zero below
        // means an empty display and not a missing signal.
        assertTrue(level.getBlockState(pos).hasAnalogOutputSignal());
        // The side passed is always NORTH in these tests.
        return level.getBlockState(pos).getAnalogOutputSignal(level, pos, Direction.NORTH);
    }

    @Test
    void aTrophyGoesOnAPlaqueAsItsStampAloneAndComesBackToTheHand() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            final ServerLevel level = dev.level();
            // The stone at (3, 64, 2) is clicked on its WEST face, so the plaque hangs at (2, 64,
            // 2).
            final BlockPos pos = place(dev, new ItemStack(ModItems.TROPHY_PLAQUE.get()), new BlockPos(3, 64, 2),
                    Direction.WEST);
            final DisplayBlockEntity plaque = (DisplayBlockEntity) level.getBlockEntity(pos);
            final ItemStack held = trophy(host, dev, WEALTHY);
            final TrophyStamp stamp = held.get(ModDataComponents.TROPHY.get());
            // A finish is added to the held trophy so the test can see that the plaque keeps only
            // the stamp.
            held.set(ModDataComponents.FINISH.get(), Identifier.parse("weldedor:starsteel"));

            hold(dev, held);
            click(dev, pos, Direction.WEST);
            // The whole one-item stack moves onto the plaque, which leaves the hand empty.
            assertTrue(held.isEmpty());
            assertEquals(stamp, plaque.getItem(0).get(ModDataComponents.TROPHY.get()));
            assertNull(plaque.getItem(0).get(ModDataComponents.FINISH.get()));
            // Only the last played sound is checked, so the set sound has to be the final one the
            // click plays.
            assertEquals(DisplaySounds.PEDESTAL_SET, level.getPlayedSounds().get(level.getPlayedSounds().size() - 1)
                    .sound());

            // A second click, now with an empty hand, takes the trophy back into the hand with its
            // stamp unchanged.
            click(dev, pos, Direction.WEST);
            assertTrue(plaque.isEmpty());
            assertEquals(stamp, dev.getMainHandItem().get(ModDataComponents.TROPHY.get()));
        } finally {
            host.stop();
        }
    }

    @Test
    void aTakenItemGoesToTheHandElseTheInventoryElseTheFeet() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            final BlockPos pos = pedestal(dev);
            final DisplayBlockEntity pedestal = (DisplayBlockEntity) dev.level().getBlockEntity(pos);

            hold(dev, new ItemStack(Items.DIAMOND, 3));
            click(dev, pos, Direction.UP);
            // Only one diamond is taken from a stack of three; the other two stay in the hand.
            assertEquals(1, pedestal.getItem(0).getCount());
            assertEquals(2, dev.getMainHandItem().getCount());

            // Holding something the full pedestal refuses: the diamond goes into the inventory.
            hold(dev, new ItemStack(Items.STONE));
            click(dev, pos, Direction.UP);
            assertTrue(pedestal.isEmpty());
            assertEquals(Items.STONE, dev.getMainHandItem().getItem());
            // Slot 1 is the first free slot, since the held stone fills the selected slot and the
            // rest of the inventory is empty.
            assertEquals(Items.DIAMOND, dev.getInventory().getItem(1).getItem());

            hold(dev, new ItemStack(Items.DIAMOND));
            // Puts a single diamond back on the pedestal so there is something to take once the
            // inventory is full.
            click(dev, pos, Direction.UP);
            // Fills every slot, the main hand included, so the taken diamond fits nowhere in the
            // inventory.
            for (int slot = 0; slot < dev.getInventory().getContainerSize(); slot++) {
                dev.getInventory().setItem(slot, new ItemStack(Items.STONE, 64));
            }
            click(dev, pos, Direction.UP);
            final ItemEntity dropped = (ItemEntity) dev.level().getEntities().get(0);
            assertEquals(Items.DIAMOND, dropped.getItem().getItem());
            // The drop is read as the world's first entity and must have spawned at the player's x
            // position.
            assertEquals(dev.getX(), dropped.getX());
        } finally {
            host.stop();
        }
    }

    @Test
    void aTrophyOnThePedestalDrivesComparators() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            final ServerLevel level = dev.level();
            final BlockPos pos = pedestal(dev);
            final List<BlockPos> told = new ArrayList<>();
            // Records every position whose comparator output is announced, to check that placing
            // the trophy notifies listeners.
            level.addListener(new Level.Listener() {
                @Override
                public void outputSignalChanged(final Level l, final BlockPos at, final Block block) {
                    told.add(at);
                }
            });

            hold(dev, trophy(host, dev, WEALTHY));
            click(dev, pos, Direction.UP);
            // 12 is the value the WEALTHY trophy gives, the same as in the table of the next test.
            assertEquals(12, signal(level, pos));
            assertTrue(told.contains(pos));

            click(dev, pos, Direction.UP);
            assertEquals(0, signal(level, pos));
        } finally {
            host.stop();
        }
    }

    @Test
    void theSignalIsZeroEmptyOneForOtherItemsAndReplicasThenByTier() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            final ServerLevel level = dev.level();
            final BlockPos pos = pedestal(dev);
            assertEquals(0, signal(level, pos));
            // Items and expected signals are matched by index: stone gives 1, the token-0 replica
            // gives 1, then first_diamond 4, nether_visitor 8, wealthy 12 and pathfinder 15.
            final ItemStack[] shown = {new ItemStack(Items.STONE), ClaimService.stamped(WEALTHY, 0L),
                trophy(host, dev, TestWorlds.id("first_diamond")), trophy(host, dev, TestWorlds.id("nether_visitor")),
                trophy(host, dev, WEALTHY), trophy(host, dev, TestWorlds.id("pathfinder"))};
            final int[] expected = {1, 1, 4, 8, 12, 15};
            for (int i = 0; i < shown.length; i++) {
                hold(dev, shown[i]);
                click(dev, pos, Direction.UP);
                assertEquals(expected[i], signal(level, pos), String.valueOf(i));
                // Taking the item back each round leaves the pedestal empty for the next item.
                click(dev, pos, Direction.UP);
            }
        } finally {
            host.stop();
        }
    }
}
