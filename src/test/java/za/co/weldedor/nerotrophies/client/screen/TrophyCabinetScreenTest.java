/*
 * Drives the cabinet screen opened by using a placed cabinet. It covers the collection dropdown
 * and its bound-row mark, the ghost items for a bound collection's missing trophies, placing a
 * trophy with its tier highlight, and the trim picker's step buttons. Helpers place and open the
 * cabinet, click where the frame drew an item, and find a blit by its sheet region. Assertions
 * check both what is drawn and the server's CabinetBlockEntity.
 */
package za.co.weldedor.nerotrophies.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import za.co.weldedor.nerolandcore.trophy.AwardSource;
import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.blockentity.CabinetBlockEntity;
import za.co.weldedor.nerotrophies.client.ClientPlay;
import za.co.weldedor.nerotrophies.client.render.TrophyColours;
import za.co.weldedor.nerotrophies.engine.ClaimService;
import za.co.weldedor.nerotrophies.engine.EngineHooks;
import za.co.weldedor.nerotrophies.registry.ModDataComponents;
import za.co.weldedor.nerotrophies.registry.ModItems;

/** The cabinet's screen, opened by using a placed cabinet and clicked as its player clicks it. */
class TrophyCabinetScreenTest {
    private static final BlockPos AT = new BlockPos(0, 64, 3);

    /** A cabinet placed in front of the player and opened with a bare hand. */
    private static CabinetBlockEntity opened(final Host host) {
        ClientPlay.place(host, new ItemStack(ModItems.TROPHY_CABINET.get()), AT);
        ClientPlay.use(host, AT, ItemStack.EMPTY);
        // The server's block entity is returned so tests can check what the screen's clicks
        // changed there.
        return (CabinetBlockEntity) host.server().overworld().getBlockEntity(AT);
    }

    /** A left click on where the frame drew {@code item}, then a tick for the answers. */
    private static void clickOn(final Host host, final Item item) {
        final GuiGraphicsExtractor.Item at = host.frame(0, 0).gui().items().stream()
                .filter(i -> i.stack().is(item)).findFirst().orElseThrow();
        // The click lands 2 pixels inside the item's drawn corner, with button 0.
        Minecraft.getInstance().gui.mouseClicked(at.x() + 2, at.y() + 2, 0);
        host.tick(1);
    }

    /** The blit of the cabinet sheet's region at (u, v). */
    private static GuiGraphicsExtractor.Blit blit(final Host host, final int u, final int v) {
        // Regions are matched by their u and v on the sheet alone, and the first such blit in draw
        // order is taken.
        return host.frame(0, 0).gui().blits().stream().filter(b -> b.u() == u && b.v() == v).findFirst()
                .orElseThrow();
    }

    @Test
    void usingACabinetOpensItsScreenWhoseFieldBindsACollectionShownWithGhostsAndHighlights() {
        final Host host = ClientPlay.joined();
        try {
            final CabinetBlockEntity cabinet = opened(host);
            assertInstanceOf(TrophyCabinetScreen.class, Minecraft.getInstance().gui.screen());
            // The dropdown's field reads None while no collection is bound, and clicking it lists
            // the collections.
            ClientPlay.click(host, "None");
            assertTrue(ClientPlay.strings(host).containsAll(List.of("Builder", "Explorer")));
            ClientPlay.click(host, "Explorer");
            assertEquals(Optional.of(TestWorlds.id("explorer")), cabinet.collection());
            GuiGraphicsExtractor frame = host.frame(0, 0).gui();
            assertTrue(frame.strings().containsAll(List.of("Explorer", "0 / 2")), frame.strings().toString());
            // With Explorer bound and empty, a diamond and a nether star are drawn as ghosts, one
            // for each of its two trophies.
            assertEquals(List.of(Items.DIAMOND, Items.NETHER_STAR), frame.items().stream().map(i -> i.stack().getItem()).toList());

            // The player picks the diamond trophy up from the hotbar and puts it down on the diamond's ghost.
            ClientPlay.award(host, TestWorlds.id("first_diamond"));
            ClaimService.claim(host.player(), TestWorlds.id("first_diamond"));
            // The tick brings the claimed trophy to the client before the clicks.
            host.tick(1);
            clickOn(host, ModItems.TROPHY.get());
            // The first click picks the trophy up, and the second puts it on the diamond's ghost,
            // which is cabinet slot 0.
            clickOn(host, Items.DIAMOND);
            assertEquals(TestWorlds.id("first_diamond"), cabinet.getItem(0).get(ModDataComponents.TROPHY.get()).trophy());
            frame = host.frame(0, 0).gui();
            assertTrue(frame.strings().contains("1 / 2"), frame.strings().toString());
            final GuiGraphicsExtractor.Item ghost = frame.items().get(0);
            final GuiGraphicsExtractor.Item held = frame.items().get(1);
            // Only the nether star's ghost remains, drawn before the placed trophy.
            assertEquals(List.of(Items.NETHER_STAR, ModItems.TROPHY.get()), List.of(ghost.stack().getItem(), held.stack().getItem()));
            final GuiGraphicsExtractor.Blit highlight = blit(host, 200, 190);
            assertEquals(TrophyColours.hilite(TrophyTier.BRONZE), highlight.colour());
            // The highlight region is tinted with the bronze highlight colour and drawn one pixel
            // up and left of the placed trophy.
            assertEquals(List.of(held.x() - 1, held.y() - 1), List.of(highlight.x(), highlight.y()));
        } finally {
            host.stop();
        }
    }

    @Test
    void theTrimPickerCountsTheEarnedTrimsAndStepsToOne() {
        final Host host = ClientPlay.joined();
        try {
            final CabinetBlockEntity cabinet = opened(host);
            assertTrue(ClientPlay.strings(host).contains("1 of 12 trims earned"));
            // With only the standard trim the step buttons are greyed and do nothing.
            final GuiGraphicsExtractor.Blit greyed = blit(host, 200, 56);
            // The click lands 6 and 8 pixels inside the greyed button's region, and the trim stays
            // standard.
            Minecraft.getInstance().gui.mouseClicked(greyed.x() + 6, greyed.y() + 8, 0);
            host.tick(1);
            assertEquals("standard", cabinet.trim());

            // A trim granted by command reaches the client with the next record the server sends.
            TrophyApi.award(host.server(), host.player().getUUID(), TestWorlds.id("trim/laurel_gold"), AwardSource.COMMAND);
            // The record is sent explicitly so the new trim count reaches the open screen within
            // the next tick.
            EngineHooks.client().sendRecord(host.player());
            host.tick(1);
            assertTrue(ClientPlay.strings(host).contains("2 of 12 trims earned"));
            // With a second trim earned, the step button is drawn from the region at (176, 56),
            // and one step goes from standard to laurel_gold.
            final GuiGraphicsExtractor.Blit next = blit(host, 176, 56);
            Minecraft.getInstance().gui.mouseClicked(next.x() + 6, next.y() + 8, 0);
            host.tick(1);
            assertEquals("laurel_gold", cabinet.trim());
        } finally {
            host.stop();
        }
    }

    @Test
    void theDropdownsRowsNumberTheCollectionsByIdAfterNone() {
        final Host host = ClientPlay.joined();
        try {
            final CabinetBlockEntity cabinet = opened(host);
            ClientPlay.click(host, "None");
            ClientPlay.click(host, "Builder");
            assertEquals(Optional.of(TestWorlds.id("builder")), cabinet.collection());

            // The field now reads Builder. Clicking it opens the list again, and the list's last
            // Builder text is the row rather than the field.
            ClientPlay.click(host, "Builder");
            final GuiGraphicsExtractor frame = host.frame(0, 0).gui();
            final GuiGraphicsExtractor.Text row = frame.texts().stream().filter(t -> t.text().equals("Builder"))
                    .reduce((first, second) -> second).orElseThrow();
            // The bound row is marked by a fill two pixels wide whose top sits 2 pixels above the
            // row's text, in the colour given.
            assertTrue(frame.fills().stream().anyMatch(f -> f.colour() == 0xFFA77BFF && f.y0() == row.y() - 2
                    && f.x1() - f.x0() == 2), "the bound row is marked");
            ClientPlay.click(host, "None");
            assertEquals(Optional.empty(), cabinet.collection());

            // After a reload the list is stale: the server closes the cabinet, and its screen goes with it.
            host.run("/nerotrophies reload");
            // Clicking through the old screen after the reload leaves the client with no screen
            // open.
            ClientPlay.click(host, "None");
            ClientPlay.click(host, "Builder");
            assertNull(Minecraft.getInstance().gui.screen());
        } finally {
            host.stop();
        }
    }
}
