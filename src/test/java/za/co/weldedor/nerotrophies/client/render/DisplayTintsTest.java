/*
 * Checks the three block tints of the display blocks as the client's BlockColors reports them:
 * index 0 follows the finish, index 1 the held trophy's tier, and index 2 the trim accent. tints
 * reads all three for a position in the client level, so every assertion compares a full list or
 * one entry of it. A pedestal is placed with a finish and then filled with a genuine trophy and
 * with a replica; a cabinet is given a trophy and a trim. The last step asks for colours with no
 * level and no position, which gives the defaults.
 */
package za.co.weldedor.nerotrophies.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import za.co.weldedor.nerolandcore.trophy.AwardSource;
import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.client.ClientPlay;
import za.co.weldedor.nerotrophies.engine.ClaimService;
import za.co.weldedor.nerotrophies.menu.CabinetRows;
import za.co.weldedor.nerotrophies.registry.ModDataComponents;
import za.co.weldedor.nerotrophies.registry.ModItems;

/** The display blocks' three tint indices: finish, held trophy's tier and trim accent. */
class DisplayTintsTest {
    private static final BlockPos PEDESTAL = new BlockPos(0, 64, 3);
    private static final BlockPos CABINET = new BlockPos(2, 64, 3);

    /** Tint indices 0, 1 and 2 of the block at {@code pos} in the client's level. */
    private static List<Integer> tints(final BlockPos pos) {
        final Minecraft mc = Minecraft.getInstance();
        final BlockColors colours = mc.getBlockColors();
        return IntStream.range(0, 3).mapToObj(i -> colours.getColor(mc.level.getBlockState(pos), mc.level, pos, i)).toList();
    }

    @Test
    void theTintsFollowTheFinishTheHeldTrophyAndTheTrim() {
        final Host host = ClientPlay.joined();
        try {
            final ItemStack pedestal = new ItemStack(ModItems.DISPLAY_PEDESTAL.get());
            pedestal.set(ModDataComponents.FINISH.get(), Identifier.fromNamespaceAndPath("weldedor", "accent/pink"));
            ClientPlay.place(host, pedestal, PEDESTAL);
            // Before anything is put on the pedestal, index 0 already shows the pink finish from
            // the item, while indices 1 and 2 show their defaults.
            assertEquals(List.of(0xFFF38BAA, 0xFF424A56, 0xFF5B6670), tints(PEDESTAL));
            ClientPlay.use(host, PEDESTAL, ClientPlay.claimed(host, TestWorlds.id("wealthy")));
            host.tick(1);
            assertEquals(TrophyColours.glow(TrophyTier.GOLD), tints(PEDESTAL).get(1));
            // A replica greys the tier out.
            ClientPlay.use(host, PEDESTAL, ItemStack.EMPTY);
            ClientPlay.use(host, PEDESTAL, ClaimService.stamped(TestWorlds.id("wealthy"), 0L));
            host.tick(1);
            // With a replica held, index 1 falls back to the same colour the empty pedestal
            // showed.
            assertEquals(0xFF424A56, tints(PEDESTAL).get(1));

            ClientPlay.place(host, new ItemStack(ModItems.TROPHY_CABINET.get()), CABINET);
            ClientPlay.use(host, CABINET, ItemStack.EMPTY);
            host.player().getInventory().setItem(0, ClientPlay.claimed(host, TestWorlds.id("first_diamond")));
            host.player().containerMenu.quickMoveStack(host.player(), 6 + 27);
            // The trim has to be awarded before NEXT_TRIM is clicked, so that the menu has an
            // unlocked trim to step to.
            TrophyApi.award(host.server(), host.player().getUUID(), TestWorlds.id("trim/laurel_gold"), AwardSource.COMMAND);
            host.player().containerMenu.clickMenuButton(host.player(), CabinetRows.NEXT_TRIM);
            host.tick(1);
            // The cabinet has no finish, so index 0 is its default. Index 1 is the bronze base of
            // the held first_diamond trophy, and index 2 is the trim's accent.
            assertEquals(List.of(0xFF4A525C, TrophyColours.base(TrophyTier.BRONZE), 0xFFFFD54A), tints(CABINET));

            // Outside the world (held, or in a display) the defaults show.
            final BlockColors colours = Minecraft.getInstance().getBlockColors();
            // With a null level and null position, indices 1 and 2 give the same defaults the
            // unfilled pedestal showed, and index 0 matches the unfinished cabinet.
            assertEquals(List.of(0xFF4A525C, 0xFF424A56, 0xFF5B6670), IntStream.range(0, 3)
                    .mapToObj(i -> colours.getColor(Minecraft.getInstance().level.getBlockState(CABINET), null, null, i)).toList());
        } finally {
            host.stop();
        }
    }
}
