/*
 * Server-side tests of the display blocks. They check how placement sets facing from the player's
 * look or from the clicked face, how a dye or a sneaking empty hand sets and clears a
 * DisplayBlockEntity's finish, and how the finish drives the GLOW state and the light level. Each
 * test starts its own world and stops it in finally, so a failing assertion still shuts the server
 * down. PlayerHands.place puts each block one step from the stone it clicks: clicking UP on (0,
 * 63, 2) puts the block at (0, 64, 2).
 */
package za.co.weldedor.nerotrophies.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static za.co.weldedor.nerotrophies.block.PlayerHands.click;
import static za.co.weldedor.nerotrophies.block.PlayerHands.hold;
import static za.co.weldedor.nerotrophies.block.PlayerHands.place;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.blockentity.DisplayBlockEntity;
import za.co.weldedor.nerotrophies.registry.ModBlocks;
import za.co.weldedor.nerotrophies.registry.ModItems;

class DisplayBlocksTest {
    private static ItemStack item(final net.minecraft.world.item.Item item) {
        return new ItemStack(item);
    }

    @Test
    void eachBlockIsPlacedFacingThePlayerOrTheWallItHangsOn() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            final ServerLevel level = dev.level();
            dev.setRot(180, 0); // looks north, so floor blocks face south

            final BlockPos trophy = place(dev, item(ModItems.TROPHY.get()), new BlockPos(-1, 63, 2), Direction.UP);
            final BlockPos pedestal = place(dev, item(ModItems.DISPLAY_PEDESTAL.get()), new BlockPos(0, 63, 2),
                    Direction.UP);
            final BlockPos cabinet = place(dev, item(ModItems.TROPHY_CABINET.get()), new BlockPos(1, 63, 2),
                    Direction.UP);
            // All three floor blocks get the same checks: they face back toward the north-looking
            // player and carry a DisplayBlockEntity.
            for (final BlockPos pos : new BlockPos[] {trophy, pedestal, cabinet}) {
                assertEquals(Direction.SOUTH, level.getBlockState(pos).getValue(DisplayProps.FACING));
                assertTrue(level.getBlockEntity(pos) instanceof DisplayBlockEntity);
            }
            assertTrue(level.getBlockState(trophy).is(ModBlocks.TROPHY.get()));

            // The west face of a wall: the plaque and wall cabinet face west, the spotlight points west.
            final BlockPos plaque = place(dev, item(ModItems.TROPHY_PLAQUE.get()), new BlockPos(3, 64, 1),
                    Direction.WEST);
            // Clicking the WEST face of the stones at x 3 puts these three blocks at x 2, hung on
            // the west face of the wall.
            final BlockPos wall = place(dev, item(ModItems.WALL_CABINET.get()), new BlockPos(3, 64, 2),
                    Direction.WEST);
            final BlockPos spot = place(dev, item(ModItems.TROPHY_SPOTLIGHT.get()), new BlockPos(3, 64, 3),
                    Direction.WEST);
            assertEquals(Direction.WEST, level.getBlockState(plaque).getValue(DisplayProps.FACING));
            assertEquals(Direction.WEST, level.getBlockState(wall).getValue(DisplayProps.FACING));
            // The spotlight keeps its direction in SPOT_FACING rather than FACING, and the next
            // case shows that property can also point DOWN.
            assertEquals(Direction.WEST, level.getBlockState(spot).getValue(DisplayProps.SPOT_FACING));

            // From a floor the plaque and wall cabinet face the player; under a ceiling the spotlight hangs down.
            final BlockPos floorPlaque = place(dev, item(ModItems.TROPHY_PLAQUE.get()), new BlockPos(-2, 63, 2),
                    Direction.UP);
            final BlockPos floorWall = place(dev, item(ModItems.WALL_CABINET.get()), new BlockPos(-3, 63, 2),
                    Direction.UP);
            // The DOWN face of the stone at (0, 67, -2) puts the spotlight beneath it, at (0, 66,
            // -2).
            final BlockPos hanging = place(dev, item(ModItems.TROPHY_SPOTLIGHT.get()), new BlockPos(0, 67, -2),
                    Direction.DOWN);
            assertEquals(Direction.SOUTH, level.getBlockState(floorPlaque).getValue(DisplayProps.FACING));
            assertEquals(Direction.SOUTH, level.getBlockState(floorWall).getValue(DisplayProps.FACING));
            assertEquals(Direction.DOWN, level.getBlockState(hanging).getValue(DisplayProps.SPOT_FACING));
            // The hanging spotlight is expected to give light level 14 as placed, with no finish
            // set.
            assertEquals(14, level.getBlockState(hanging).getLightEmission());
        } finally {
            host.stop();
        }
    }

    @Test
    void aDyeSetsAnAccentFinishAndSneakingEmptyHandedClearsIt() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            final BlockPos pos = place(dev, item(ModItems.DISPLAY_PEDESTAL.get()), new BlockPos(0, 63, 2),
                    Direction.UP);
            final DisplayBlockEntity pedestal = (DisplayBlockEntity) dev.level().getBlockEntity(pos);

            final ItemStack dye = new ItemStack(Items.RED_DYE);
            hold(dev, dye);
            // The click goes through the server's own use handling with the dye as the main-hand
            // item.
            click(dev, pos, Direction.UP);
            assertEquals(Optional.of(Identifier.parse("weldedor:accent/red")), pedestal.finish());
            // The held stack still counts one, so applying a finish does not use up the dye.
            assertEquals(1, dye.getCount());
            // The dye becomes the finish and not a displayed item, so the pedestal holds nothing.
            assertTrue(pedestal.isEmpty());
            assertEquals("Finish applied", TestWorlds.actionBar(dev));

            hold(dev, ItemStack.EMPTY);
            // Sneaking is switched on before the empty-handed click; the clear is expected from
            // that combination.
            dev.setShiftKeyDown(true);
            click(dev, pos, Direction.UP);
            assertEquals(Optional.empty(), pedestal.finish());
            assertEquals("Finish cleared", TestWorlds.actionBar(dev));
        } finally {
            host.stop();
        }
    }

    @Test
    void emissiveFinishesLightTheBlockAndTrophiesTakeNoFinish() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            final ServerLevel level = dev.level();
            final BlockPos pos = place(dev, item(ModItems.DISPLAY_PEDESTAL.get()), new BlockPos(0, 63, 2),
                    Direction.UP);
            final DisplayBlockEntity pedestal = (DisplayBlockEntity) level.getBlockEntity(pos);
            // The core materials' items are not registered, so the finishes are set as the gallery sets them.
            final String[] finishes = {"weldedor:void_crystal", "weldedor:plasma_glass", "weldedor:nero_alloy",
                "weldedor:starsteel", "weldedor:accent/lime"};
            // Expected glow for each finish, matched by index: void_crystal gives 9, plasma_glass
            // gives 13, and the rest give 0, including the lime accent.
            final int[] glow = {9, 13, 0, 0, 0};
            for (int i = 0; i < finishes.length; i++) {
                pedestal.setFinish(Optional.of(Identifier.parse(finishes[i])));
                final BlockState state = level.getBlockState(pos);
                assertEquals(glow[i], state.getValue(DisplayProps.GLOW), finishes[i]);
                // GLOW and the state's light emission must agree, so the property is what lights
                // the block.
                assertEquals(glow[i], state.getLightEmission(), finishes[i]);
            }
            // Setting an emissive finish and then clearing it with Optional.empty() must bring
            // GLOW back to 0.
            pedestal.setFinish(Optional.of(Identifier.parse("weldedor:void_crystal")));
            pedestal.setFinish(Optional.empty());
            assertEquals(0, level.getBlockState(pos).getValue(DisplayProps.GLOW));

            // A dye on a trophy block sets nothing.
            final BlockPos trophy = place(dev, item(ModItems.TROPHY.get()), new BlockPos(2, 63, 2), Direction.UP);
            hold(dev, new ItemStack(Items.RED_DYE));
            click(dev, trophy, Direction.UP);
            assertEquals(Optional.empty(), ((DisplayBlockEntity) level.getBlockEntity(trophy)).finish());
        } finally {
            host.stop();
        }
    }

    @Test
    void aDisplayPlacedFromAnItemWithAnEmissiveFinishGlows() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            final ServerLevel level = dev.level();
            final BlockPos pos = place(dev, item(ModItems.DISPLAY_PEDESTAL.get()), new BlockPos(0, 63, 2),
                    Direction.UP);
            ((DisplayBlockEntity) level.getBlockEntity(pos)).setFinish(
                    Optional.of(Identifier.parse("weldedor:plasma_glass")));
            // Passing true makes the broken block drop its item, which the next line reads as the
            // world's first entity.
            level.destroyBlock(pos, true);
            final ItemStack dropped = ((ItemEntity) level.getEntities().get(0)).getItem();
            // The dropped stack placed again must carry its finish into the new block entity. GLOW
            // must be 13, as set by plasma_glass above, so the glow is set on placement and not
            // only by setFinish.
            final BlockPos again = place(dev, dropped, new BlockPos(0, 63, 2), Direction.UP);
            assertEquals(Optional.of(Identifier.parse("weldedor:plasma_glass")),
                    ((DisplayBlockEntity) level.getBlockEntity(again)).finish());
            assertEquals(13, level.getBlockState(again).getValue(DisplayProps.GLOW));
        } finally {
            host.stop();
        }
    }
}
