/*
 * Drives the Trophy Book screen on a joined client. It covers opening the book by key or by using
 * the held book, loading the record from the server, claiming and reclaiming, binding a collection
 * to a held book, the footer toggles, the tier filter, scrolling and hover tooltips. Each test
 * clicks by visible text and reads what was drawn through ClientPlay.strings or a host frame. It
 * checks the result on the server's player and on the client's record or inventory. Most tests
 * start from ClientPlay.joined, but the first builds its own player.
 */
package za.co.weldedor.nerotrophies.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import java.time.LocalDate;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import za.co.weldedor.nerolandcore.trophy.AwardSource;
import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.client.ClientPlay;
import za.co.weldedor.nerotrophies.client.net.ClientTrophyRecord;
import za.co.weldedor.nerotrophies.client.render.TrophyRenderClient;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.config.NeroTrophiesConfig;
import za.co.weldedor.nerotrophies.data.TrophyState;
import za.co.weldedor.nerotrophies.engine.ClaimService;
import za.co.weldedor.nerotrophies.engine.EngineHooks;
import za.co.weldedor.nerotrophies.network.RecordPayload;
import za.co.weldedor.nerotrophies.registry.ModDataComponents;
import za.co.weldedor.nerotrophies.registry.ModItems;

/** The Trophy Book as its player opens, reads and clicks it on the stand-in client. */
class TrophyBookScreenTest {
    private static final Identifier WEALTHY = TestWorlds.id("wealthy");
    private static final Identifier FIRST_DIAMOND = TestWorlds.id("first_diamond");
    /**
     * The key the book's mapping is set to before a simulated click on it.
     */
    private static final InputConstants.Key B = InputConstants.Type.KEYSYM.getOrCreate(66);

    @Test
    void theKeyOpensTheBookWhichLoadsAFreshRecordAndShowsEveryCardState() {
        final Host host = TestWorlds.start();
        try {
            // A player of its own, so no earlier test has used up its refresh allowance.
            final ServerPlayer alex = new ServerPlayer(host.server(), host.server().overworld(),
                    new GameProfile(UUID.randomUUID(), "Alex"));
            final Minecraft mc = Minecraft.getInstance();
            // Any screen left from an earlier test is closed first, so the screen assertion below
            // sees only what the key opens.
            mc.gui.setScreen(null);
            mc.joinLocalServer(alex);
            TrophyApi.award(host.server(), alex.getUUID(), WEALTHY, AwardSource.COMMAND);
            // Before the book is opened the client holds no record, so the loading line below
            // shows the book asking for one.
            assertNull(ClientTrophyRecord.current());

            TrophyKeys.OPEN_BOOK.setKey(B);
            KeyMapping.click(B);
            // One tick handles the key press and opens the screen. The screen shows the loading
            // line until the record arrives on the next tick.
            host.tick(1);
            assertInstanceOf(TrophyBookScreen.class, mc.gui.screen());
            assertTrue(ClientPlay.strings(host).contains("Loading your trophies..."));

            host.tick(1);
            final List<String> drawn = ClientPlay.strings(host);
            // Once the record is in, the screen draws the overall count, the tabs, an unclaimed
            // earned card, a progress card with its title cut to fit, a locked card, a hidden card
            // and the two footer toggles.
            assertTrue(drawn.containsAll(List.of("1 / 10", "All", "NeroTrophies", "Collections",
                    "Wealthy", "Not claimed", "Stone Mas…", "0 / 64", "Pathfinder", "Locked",
                    "Hidden trophy", "Show my name", "Announce")), drawn.toString());
            assertFalse(drawn.contains("Loading your trophies..."));
        } finally {
            host.stop();
        }
    }

    @Test
    void aLeftClickOnAnEarnedCardsClaimGivesTheTrophy() {
        final Host host = ClientPlay.joined();
        try {
            ClientPlay.award(host, WEALTHY);
            final Minecraft mc = Minecraft.getInstance();
            host.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.TROPHY_BOOK.get()));
            // The tick lets the server's hand change reach the client, whose own copy of the book
            // is then used to open the screen.
            host.tick(1);
            mc.player.getMainHandItem().use(mc.level, mc.player, InteractionHand.MAIN_HAND);
            assertInstanceOf(TrophyBookScreen.class, mc.gui.screen());

            ClientPlay.click(host, "Wealthy");
            ClientPlay.click(host, "Claim");

            // The claimed trophy lands in inventory slot 1 on the server. The client's record and
            // inventory agree with it after the click.
            final ItemStack given = host.player().getInventory().getItem(1);
            assertEquals(WEALTHY, given.get(ModDataComponents.TROPHY.get()).trophy());
            assertTrue(ClientTrophyRecord.current().entry(WEALTHY).claimed());
            assertEquals(WEALTHY, mc.player.getInventory().getItem(1).get(ModDataComponents.TROPHY.get()).trophy());
        } finally {
            host.stop();
        }
    }

    @Test
    void aReclaimCountsDownThenNeedsASecondClickToConfirm() {
        final Host host = ClientPlay.joined();
        try {
            final ServerPlayer dev = host.player();
            ClientPlay.award(host, WEALTHY);
            ClientPlay.award(host, FIRST_DIAMOND);
            // The diamond trophy was claimed eleven minutes ago, so its reclaim is due.
            final TrophyState state = TrophyState.get(host.server());
            ClaimService.claim(state, dev.getUUID(), FIRST_DIAMOND, true, System.currentTimeMillis() - 660_000L,
                    NeroTrophiesConfig.reclaimCooldownMillis(), new Random());
            // The first claim's token is kept to show that a reclaim issues a different one.
            final long firstToken = state.record(dev.getUUID()).orElseThrow().earned(FIRST_DIAMOND).orElseThrow().token();
            // The claim above went into the state directly, so the record is sent to the client
            // explicitly before the book opens.
            EngineHooks.client().sendRecord(dev);
            TrophyRenderClient.openBook();
            host.tick(1);

            ClientPlay.click(host, "Wealthy");
            ClientPlay.click(host, "Claim");
            final List<String> cooling = ClientPlay.strings(host);
            // The just-claimed wealthy card shows today's date and a minutes:seconds countdown
            // starting with 10 or 9. Its Reclaim click gives nothing.
            assertTrue(cooling.contains(LocalDate.now().toString()), cooling.toString());
            assertTrue(cooling.stream().anyMatch(s -> s.matches("(10|9):\\d\\d")), cooling.toString());
            ClientPlay.click(host, "Reclaim");
            assertTrue(host.player().getInventory().getItem(1).isEmpty());

            ClientPlay.click(host, "Diamonds!");
            // The due diamond card asks first: its Reclaim leaves slot 1 empty, and only Confirm
            // hands over a trophy stamped with a new token.
            ClientPlay.click(host, "Reclaim");
            assertTrue(host.player().getInventory().getItem(1).isEmpty());
            ClientPlay.click(host, "Confirm");
            final TrophyStamp stamp = host.player().getInventory().getItem(1).get(ModDataComponents.TROPHY.get());
            assertEquals(FIRST_DIAMOND, stamp.trophy());
            assertNotEquals(firstToken, stamp.token());
        } finally {
            host.stop();
        }
    }

    @Test
    void theCollectionsViewShowsACompletionAndBindsTheHeldBook() {
        final Host host = ClientPlay.joined();
        try {
            ClientPlay.award(host, TestWorlds.id("stone_mason"));
            ClientPlay.award(host, TestWorlds.id("stone_cutter"));
            TrophyRenderClient.openBook();
            host.tick(1);
            ClientPlay.click(host, "Collections");
            // Builder, whose completion brings no prize trophy, reads complete; Explorer does not.
            assertEquals(List.of("Builder", "Complete", "Explorer", "0 / 2"), ClientPlay.strings(host).stream()
                    .filter(List.of("Builder", "Explorer", "Complete", "0 / 2", "2 / 2")::contains).toList());
            ClientPlay.click(host, "Explorer");
            final ItemStack book = new ItemStack(ModItems.TROPHY_BOOK.get());
            host.player().setItemInHand(InteractionHand.MAIN_HAND, book);
            // The client's player holds no book until the inventory's next sync, so the button stays off.
            ClientPlay.click(host, "Bind to book");
            assertNull(book.get(ModDataComponents.BOOK_SELECTION.get()));

            // By the second click the book has reached the client. The bind then writes explorer
            // into the very stack the server holds, and the client's copy follows.
            ClientPlay.click(host, "Bind to book");
            assertEquals(TestWorlds.id("explorer"), book.get(ModDataComponents.BOOK_SELECTION.get()));
            final Minecraft mc = Minecraft.getInstance();
            assertEquals(TestWorlds.id("explorer"), mc.player.getMainHandItem().get(ModDataComponents.BOOK_SELECTION.get()));

            // The button now reads Bound to book, and clicking it clears the selection again.
            ClientPlay.click(host, "Bound to book");
            assertNull(book.get(ModDataComponents.BOOK_SELECTION.get()));
        } finally {
            host.stop();
        }
    }

    @Test
    void theFooterBoxesTheTierChipsTheTabsAndTheWheelAnswer() {
        final Host host = ClientPlay.joined();
        final Window window = Minecraft.getInstance().getWindow();
        try {
            ClientPlay.award(host, WEALTHY);
            TrophyRenderClient.openBook();
            host.tick(1);
            final RecordPayload before = ClientTrophyRecord.current();
            ClientPlay.click(host, "Show my name");
            ClientPlay.click(host, "Announce");
            // Each toggle flips the value the record held before, whatever it was.
            assertEquals(!before.showName(), ClientTrophyRecord.current().showName());
            assertEquals(!before.announce(), ClientTrophyRecord.current().announce());

            // The gold chip reads 1/1: only the gold trophy stays, and hidden ones are left out.
            ClientPlay.click(host, "1/1");
            List<String> drawn = ClientPlay.strings(host);
            assertTrue(drawn.contains("Wealthy") && !drawn.contains("Diamonds!") && !drawn.contains("Hidden trophy"));
            assertTrue(drawn.contains("Hidden trophies are not shown while filtering"));
            // A second click on the chip clears the filter, and the NeroTrophies tab brings back
            // the full grid with Diamonds! in it.
            ClientPlay.click(host, "1/1");
            ClientPlay.click(host, "NeroTrophies");
            assertTrue(ClientPlay.strings(host).contains("Diamonds!"));

            // In a small window the grid shows three rows of two cards; the wheel moves it a row per notch.
            window.setSize(640, 400);
            assertTrue(firstCard(host).startsWith("Diamonds!"));
            // The first notch down shows the row starting with Stone Cu. Every later notch shows
            // Into the, so scrolling stops at that row and the grid goes no further.
            for (int notch = 0; notch < 4; notch++) {
                Minecraft.getInstance().gui.mouseScrolled(400, 150, 0, -1);
                assertTrue(firstCard(host).startsWith(notch == 0 ? "Stone Cu" : "Into the"));
            }
            // One notch up steps back a single row, to Stone Cu.
            Minecraft.getInstance().gui.mouseScrolled(400, 150, 0, 1);
            assertTrue(firstCard(host).startsWith("Stone Cu"));
        } finally {
            // The window is put back to its usual size even when an assertion fails, because later
            // tests draw in the same window.
            window.setSize(1920, 1080);
            host.stop();
        }
    }

    @Test
    void theOverallBarAndAProgressCardExplainThemselvesUnderTheMouse() {
        final Host host = ClientPlay.joined();
        try {
            ClientPlay.award(host, WEALTHY);
            TrophyRenderClient.openBook();
            host.tick(1);
            final GuiGraphicsExtractor frame = host.frame(0, 0).gui();
            final GuiGraphicsExtractor.Text count = ClientPlay.text(frame, "1 / 10");
            assertEquals(List.of("1 of 10 trophies earned", "10% done", "9 left to earn"),
                    host.frame(count.x() - 20, count.y() + 4).gui().tooltip().lines());
            final GuiGraphicsExtractor.Text card = ClientPlay.text(frame, "Stone Mas");
            // Hovering 2 pixels into the cut card title gives the full name, tier, goal and
            // progress: 0 of 64 at 0%, with 64 to go.
            assertEquals(List.of("Stone Mason", "Tier: Bronze", "Place 64 stone", "0 / 64 (0%)", "64 to go"),
                    host.frame(card.x() + 2, card.y() + 2).gui().tooltip().lines());
        } finally {
            host.stop();
        }
    }

    /** The title of the first card the grid draws. */
    private static String firstCard(final Host host) {
        // Card titles are drawn with a clip, so the first clipped text in the frame is the first
        // card's title.
        return host.frame(0, 0).gui().texts().stream().filter(t -> t.clip() != null).findFirst().orElseThrow().text();
    }
}
