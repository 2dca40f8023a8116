/*
 * Checks what the trophy, pedestal, cabinet and plaque renderers submit in one client frame after
 * the blocks are placed and filled through ClientPlay. frame takes the level part of a frame;
 * textures and colours reduce its geometry to render-type textures and distinct vertex colours, so
 * an assertion can focus on one texture's tint. trophyModel builds the non-replica trophy block
 * state that the pedestal and cabinet are expected to draw. Each test joins a fresh world and
 * stops it in finally.
 */
package za.co.weldedor.nerotrophies.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.block.DisplayProps;
import za.co.weldedor.nerotrophies.client.ClientPlay;
import za.co.weldedor.nerotrophies.registry.ModBlocks;
import za.co.weldedor.nerotrophies.registry.ModDataComponents;
import za.co.weldedor.nerotrophies.registry.ModItems;

/** What the display blocks' renderers submit in a client frame, placed and filled as a player does. */
class BlockRenderersTest {
    private static final BlockPos AT = new BlockPos(0, 64, 3);

    /** The level part of one frame. */
    private static SubmitNodeStorage frame(final Host host) {
        return host.frame(0, 0).level();
    }

    /** The textures of the geometry submitted. */
    private static List<Identifier> textures(final SubmitNodeStorage frame) {
        return frame.geometry().stream().map(g -> g.renderType().texture()).toList();
    }

    /** The colours the submitted geometry of {@code texture} was written with. */
    private static List<Integer> colours(final SubmitNodeStorage frame, final Identifier texture) {
        return frame.geometry().stream().filter(g -> texture.equals(g.renderType().texture()))
                .flatMap(g -> g.vertices().stream()).map(SubmitNodeStorage.Vertex::argb).distinct().toList();
    }

    private static BlockState trophyModel(final TrophyTier tier) {
        return ModBlocks.TROPHY.get().defaultBlockState().setValue(DisplayProps.TIER, tier)
                .setValue(DisplayProps.REPLICA, false);
    }

    @Test
    void aPlacedStampedTrophyShowsItsGlyphAndNameplateAndANeroOneItsRing() {
        final Host host = ClientPlay.joined();
        try {
            ClientPlay.place(host, ClientPlay.claimed(host, TestWorlds.id("wealthy")), AT);
            host.tick(1);
            SubmitNodeStorage frame = frame(host);
            assertEquals(List.of(Items.DIAMOND), frame.items().stream().map(i -> i.stack().getItem()).toList());
            assertEquals(List.of("Dev"), frame.textStrings());
            // A stamped trophy block draws its diamond glyph and the owner's nameplate but no
            // geometry; the ring only appears with the second trophy.
            assertTrue(frame.geometry().isEmpty());

            ClientPlay.place(host, ClientPlay.claimed(host, TestWorlds.id("pathfinder")), AT.offset(2, 0, 0));
            host.tick(1);
            // Only the second trophy adds ring geometry, and its vertices use exactly these two
            // colours, in this order.
            assertEquals(List.of(0xFF9B6BFF, 0xFF2FE6C8), colours(frame(host), TrophyDraw.RING));

            // Twenty blocks off the nameplates are gone; past 48 nothing is drawn.
            final Minecraft mc = Minecraft.getInstance();
            // From z -17.5 the first trophy's centre (z 3.5) is 21 blocks away, and the second
            // one, 2 blocks to the side, about 21.1. Both glyphs are still drawn, but the
            // nameplates are not.
            mc.player.setPos(0.5, 64, -17.5);
            frame = frame(host);
            assertEquals(2, frame.items().size());
            assertTrue(frame.texts().isEmpty());
            // At z -57.5 both trophies are about 61 blocks off, beyond the distance past which the
            // frame is empty.
            mc.player.setPos(0.5, 64, -57.5);
            assertTrue(frame(host).isEmpty());
        } finally {
            host.stop();
        }
    }

    @Test
    void aPedestalShowsItsTrophysModelGlyphNameplateAndPlaque() {
        final Host host = ClientPlay.joined();
        try {
            final ItemStack trophy = ClientPlay.claimed(host, TestWorlds.id("wealthy"));
            // The pedestal is placed empty and the claimed trophy is used on it afterwards, as a
            // player would fill it.
            ClientPlay.place(host, new ItemStack(ModItems.DISPLAY_PEDESTAL.get()), AT);
            ClientPlay.use(host, AT, trophy);
            host.tick(1);
            final SubmitNodeStorage frame = frame(host);
            // The pedestal draws the held trophy as a gold, non-replica trophy block model, plus
            // the glyph and two name texts.
            assertEquals(List.of(trophyModel(TrophyTier.GOLD)), frame.blockModels().stream().map(b -> b.state()).toList());
            assertEquals(List.of(Items.DIAMOND), frame.items().stream().map(i -> i.stack().getItem()).toList());
            assertEquals(List.of("Dev", "Dev"), frame.textStrings());
        } finally {
            host.stop();
        }
    }

    @Test
    void aCabinetBoundToACollectionShowsItsTrophyAGhostOfTheMissingMemberAndPips() {
        final Host host = ClientPlay.joined();
        try {
            final ItemStack trophy = ClientPlay.claimed(host, TestWorlds.id("first_diamond"));
            ClientPlay.place(host, new ItemStack(ModItems.TROPHY_CABINET.get()), AT);
            final ItemStack book = new ItemStack(ModItems.TROPHY_BOOK.get());
            book.set(ModDataComponents.BOOK_SELECTION.get(), TestWorlds.id("explorer"));
            // Sneaking while using the book that selects the explorer collection binds the cabinet
            // to it. Sneaking is switched off again so the empty-handed use that follows takes the
            // non-sneaking path and opens the menu.
            host.player().setShiftKeyDown(true);
            ClientPlay.use(host, AT, book);
            host.player().setShiftKeyDown(false);
            ClientPlay.use(host, AT, ItemStack.EMPTY);
            host.player().getInventory().setItem(0, trophy);
            // Shift-moves the stack out of inventory slot 0, which the menu lists after its own
            // slots and the 27 main-inventory slots.
            host.player().containerMenu.quickMoveStack(host.player(), 6 + 27);
            host.tick(1);

            final SubmitNodeStorage frame = frame(host);
            assertEquals(List.of(trophyModel(TrophyTier.BRONZE)), frame.blockModels().stream().map(b -> b.state()).toList());
            assertEquals(List.of(Items.DIAMOND), frame.items().stream().map(i -> i.stack().getItem()).toList());
            // The missing member is silver: its ghost is silver at 35 %, then the pips, lit for the held member.
            assertEquals(List.of(TrophyColours.alpha(TrophyColours.base(TrophyTier.SILVER), 0.35f)),
                    colours(frame, TrophyDraw.GHOST));
            // The white texture carries the pips, written with exactly these two distinct colours.
            assertEquals(List.of(0xFFD3BEFF, 0xFF424A56), colours(frame, TrophyDraw.WHITE));
        } finally {
            host.stop();
        }
    }

    @Test
    void aPlaqueShowsTheTitleTheNameAndTheTierPip() {
        final Host host = ClientPlay.joined();
        try {
            final ItemStack trophy = ClientPlay.claimed(host, TestWorlds.id("wealthy"));
            ClientPlay.place(host, new ItemStack(ModItems.TROPHY_PLAQUE.get()), AT);
            ClientPlay.use(host, AT, trophy);
            host.tick(1);
            final SubmitNodeStorage frame = frame(host);
            // The plaque writes the trophy's title before the owner's name, and its only geometry
            // is the tier pip, in gold ink.
            assertEquals(List.of("Wealthy", "Dev"), frame.textStrings());
            assertEquals(List.of(TrophyDraw.PIPS), textures(frame));
            assertEquals(List.of(TrophyColours.ink(TrophyTier.GOLD)), colours(frame, TrophyDraw.PIPS));
        } finally {
            host.stop();
        }
    }
}
