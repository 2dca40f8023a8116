/*
 * Tests how neighbouring cabinets form pools. A run of cabinets of the same kind and facing splits
 * into pools of up to four, counted from its left end. Every cabinet in a pool reports the same
 * collection, trim, presence mask and present count. The LEFT and RIGHT block-state flags mark
 * which sides join a neighbour in the same pool. The player looks north when placing, so the
 * cabinets face south and their left is east, the higher x; row() therefore returns them in order
 * from left to right.
 */
package za.co.weldedor.nerotrophies.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static za.co.weldedor.nerotrophies.block.PlayerHands.open;
import static za.co.weldedor.nerotrophies.block.PlayerHands.place;
import static za.co.weldedor.nerotrophies.block.PlayerHands.trophy;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import za.co.weldedor.nerolandcore.trophy.AwardSource;
import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.block.DisplayProps;
import za.co.weldedor.nerotrophies.block.TrimStyle;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.engine.ClaimService;
import za.co.weldedor.nerotrophies.menu.CabinetMenu;
import za.co.weldedor.nerotrophies.menu.CabinetRows;
import za.co.weldedor.nerotrophies.registry.ModItems;

class CabinetPoolsTest {
    private static final Identifier EXPLORER = TestWorlds.id("explorer");
    private static final Identifier NETHER_VISITOR = TestWorlds.id("nether_visitor");
    /** Menu index of hotbar slot {@code i} in a floor cabinet's menu. */
    private static final int HOTBAR = 6 + 27;

    /** Floor cabinets on a stone floor at y 63, z 2, from x {@code from} down to x {@code to}. */
    private static BlockPos[] row(final ServerPlayer dev, final int from, final int to) {
        // from and to are both inclusive: row(dev, 1, -1) places three cabinets, at x 1, 0 and -1.
        final BlockPos[] out = new BlockPos[from - to + 1];
        for (int x = from; x >= to; x--) {
            // The cabinets are placed east to west, so out[0] is the easternmost and leftmost one.
            out[from - x] = place(dev, new ItemStack(ModItems.TROPHY_CABINET.get()), new BlockPos(x, 63, 2),
                    Direction.UP);
        }
        return out;
    }

    private static CabinetBlockEntity at(final ServerLevel level, final BlockPos pos) {
        return (CabinetBlockEntity) level.getBlockEntity(pos);
    }

    private static void assertSides(final ServerLevel level, final BlockPos pos, final boolean left,
            final boolean right) {
        final BlockState state = level.getBlockState(pos);
        // The message names the position so that a failure shows which cabinet was wrong.
        assertEquals(left, state.getValue(DisplayProps.LEFT), "left of " + pos);
        assertEquals(right, state.getValue(DisplayProps.RIGHT), "right of " + pos);
    }

    @Test
    void neighbouringCabinetsShareCollectionTrimAndPresence() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            final ServerLevel level = dev.level();
            dev.setRot(180, 0); // the cabinets face south, so their left is east
            final BlockPos[] row = row(dev, 1, -1);
            // trim/laurel_gold is awarded before NEXT_TRIM is pressed, and the assertions expect
            // that button to land on laurel_gold.
            TrophyApi.award(host.server(), dev.getUUID(), TestWorlds.id("trim/laurel_gold"), AwardSource.COMMAND);
            // Inventory slots 1 and 2 hold the two trophies, which the cabinet menus reach as
            // HOTBAR + 1 and HOTBAR + 2.
            dev.getInventory().setItem(1, trophy(host, dev, TestWorlds.id("first_diamond")));
            dev.getInventory().setItem(2, trophy(host, dev, NETHER_VISITOR));

            final CabinetMenu middle = open(dev, row[1]);
            assertTrue(middle.clickMenuButton(dev, 4));
            assertTrue(middle.clickMenuButton(dev, CabinetRows.NEXT_TRIM));
            // Shift-clicking moves the first_diamond trophy from the player's slot into the middle
            // cabinet.
            middle.clicked(HOTBAR + 1, 0, ClickType.QUICK_MOVE, dev);
            // The second trophy goes into the rightmost cabinet through that cabinet's own menu.
            open(dev, row[2]).clicked(HOTBAR + 2, 0, ClickType.QUICK_MOVE, dev);

            for (final BlockPos pos : row) {
                final CabinetBlockEntity cabinet = at(level, pos);
                assertEquals(Optional.of(EXPLORER), cabinet.collection());
                assertEquals("laurel_gold", cabinet.trim());
                assertEquals(TrimStyle.LAUREL, level.getBlockState(pos).getValue(DisplayProps.TRIM));
                // Both trophies count in every cabinet's mask and count, although each sits in a
                // different cabinet of the pool.
                assertEquals(0b11L, cabinet.mask());
                assertEquals(2, cabinet.presentCount());
            }
            // The two ends of the run are joined only on their inner side.
            assertSides(level, row[0], false, true);
            assertSides(level, row[1], true, true);
            assertSides(level, row[2], true, false);
        } finally {
            host.stop();
        }
    }

    @Test
    void poolsTileTheRunInFoursFromItsLeftEndAndOnlyJoinTheSameKindAndFacing() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            final ServerLevel level = dev.level();
            dev.setRot(180, 0);
            // This wall cabinet lands at (4, 64, 2), just east of the left end of the row; it is a
            // different kind and must not join.
            place(dev, new ItemStack(ModItems.WALL_CABINET.get()), new BlockPos(4, 63, 2), Direction.UP);
            // Six floor cabinets, from x 3 down to x -2.
            final BlockPos[] row = row(dev, 3, -2);
            dev.setRot(90, 0); // a cabinet facing east does not join
            // The east-facing cabinet lands at x -3, to the right of the run, and must not join
            // it.
            place(dev, new ItemStack(ModItems.TROPHY_CABINET.get()), new BlockPos(-3, 63, 2), Direction.UP);

            // Six cabinets tile as a pool of four and then a pool of two, each indexed from its
            // own left end.
            final int[] index = {0, 1, 2, 3, 0, 1};
            for (int i = 0; i < row.length; i++) {
                assertEquals(index[i], at(level, row[i]).poolIndex(), "index of " + row[i]);
            }
            assertSides(level, row[0], false, true);
            // row[3] closes the first pool on its right even though row[4] next to it is a
            // joinable cabinet.
            assertSides(level, row[3], true, false);
            assertSides(level, row[4], false, true);
            assertSides(level, row[5], true, false);

            // Binding the second pool leaves the first one alone.
            assertTrue(open(dev, row[4]).clickMenuButton(dev, 3));
            // Binding the second pool through row[4] also binds row[5].
            assertEquals(Optional.of(TestWorlds.id("builder")), at(level, row[5]).collection());
            assertEquals(Optional.empty(), at(level, row[3]).collection());

            // Breaking the second cabinet leaves the first alone and re-tiles the rest of its run.
            level.destroyBlock(row[1], false);
            // With row[1] gone, row[0] stands alone and joins nothing on either side.
            assertSides(level, row[0], false, false);
            // The remaining run of four, row[2] to row[5], becomes one pool starting at row[2].
            assertEquals(0, at(level, row[2]).poolIndex());
            assertSides(level, row[2], false, true);
            assertSides(level, row[3], true, false);
        } finally {
            host.stop();
        }
    }

    @Test
    void thePresenceMaskCountsGenuineMembersAndGalleryStampsOnlyWhenDisplayOnly() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            final ServerLevel level = dev.level();
            dev.setRot(180, 0);
            final BlockPos[] row = row(dev, 1, 0);
            final CabinetBlockEntity a = at(level, row[0]);
            final CabinetBlockEntity b = at(level, row[1]);
            // Binding a also binds b, as the masks shared by the two cabinets below show.
            a.bindPool(Optional.of(EXPLORER));

            // As the gallery fills cabinets: a genuine member, a non-member, a replica and a reserved token.
            a.setItem(0, trophy(host, dev, TestWorlds.id("first_diamond")));
            a.setItem(1, trophy(host, dev, TestWorlds.id("wealthy")));
            b.setItem(0, ClaimService.stamped(NETHER_VISITOR, 0L));
            b.setItem(1, ClaimService.stamped(NETHER_VISITOR, TrophyStamp.GALLERY_BLANK_TOKEN));
            b.setItem(2, ClaimService.stamped(NETHER_VISITOR, TrophyStamp.GALLERY_TOKEN));
            // Before display-only mode, only the genuine first_diamond trophy sets a bit: wealthy
            // is not a member and the nether_visitor stamps in b set nothing.
            assertEquals(0b01L, a.mask());
            assertEquals(0b01L, b.mask());
            // b counts two members among its three nether_visitor stamps.
            assertEquals(2, b.memberCount());

            a.setDisplayOnly(true);
            b.setDisplayOnly(true);
            // With the GALLERY_TOKEN stamp removed, display-only mode adds no bit on its own: the
            // token-0 replica and the GALLERY_BLANK_TOKEN stamp still do not count.
            b.removeItem(2);
            assertEquals(0b01L, a.mask());
            b.setItem(2, ClaimService.stamped(NETHER_VISITOR, TrophyStamp.GALLERY_TOKEN));
            // Once display-only mode is on, the GALLERY_TOKEN stamp sets the second bit in both
            // cabinets' masks, which gives 0b11.
            assertEquals(0b11L, a.mask());
            assertEquals(0b11L, b.mask());
            assertEquals(2, b.presentCount());
        } finally {
            host.stop();
        }
    }
}
