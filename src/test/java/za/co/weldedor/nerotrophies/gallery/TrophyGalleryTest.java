/*
 * Drives /nerotrophies gallery on a live host and checks the world it leaves behind. The hall is
 * raised over several ticks, but only after the blocks it replaces are saved. Clear puts them back
 * exactly and deletes the saved record. The demo plates send award toasts, the record survives
 * restarts, and refusals depend on the caller, game mode, build height and any running job. said
 * reads messages and empties the player's queue, so each check sees only what came after the
 * previous one. Toasts come from one client listener, registered once for the class and cleared by
 * each test.
 */
package za.co.weldedor.nerotrophies.gallery;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.entity.SignTextSlot;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.block.DisplayProps;
import za.co.weldedor.nerotrophies.blockentity.DisplayBlockEntity;
import za.co.weldedor.nerotrophies.client.net.ClientTrophyNet;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.engine.EngineServer;
import za.co.weldedor.nerotrophies.network.AwardToastPayload;
import za.co.weldedor.nerotrophies.registry.ModBlocks;

/**
 * The gallery as an operator runs it: Dev stands at (0, 64, 0) facing south, so the hall's origin
 * is (0, 63, 2), it runs towards +z, and local w maps to world -x.
 */
class TrophyGalleryTest {
    private static final String BUILT = "The trophy gallery is built";
    private static final String CLEARED = "The gallery is cleared and the area restored";
    /** The catalogue's 10 trophies make one bay of 11; aisle three then sets the length, 36. */
    private static final String BUSY = "The gallery is busy with another job; wait for it to finish";
    private static final String NO_ROOM =
            "There is no room for the gallery here: its floor and top must be within build height";
    /**
     * 43 wide is the two side walls at w ±21 plus the cells between them.
     */
    private static final String STARTED = "Building a gallery 43 wide and 36 long in front of you...";
    /** The BRONZE plate, local (2, -19, 1); the other five follow at z 5..9. */
    private static final BlockPos FIRST_PLATE = new BlockPos(19, 64, 4);

    /**
     * Filled by the listener registered in the static block below; each test clears it before
     * counting.
     */
    private static final List<AwardToastPayload> TOASTS = new CopyOnWriteArrayList<>();

    static {
        // Registered once when the class loads, so every test shares this listener and clears
        // TOASTS itself; toasts from building or from earlier tests then do not count.
        ClientTrophyNet.onAwardToast(TOASTS::add);
    }

    private static List<String> said(final ServerPlayer player) {
        // The messages are read and then cleared, so the next call returns only newer ones.
        final List<String> out = player.getMessages().stream().map(m -> m.text().getString()).toList();
        player.getMessages().clear();
        return out;
    }

    private static boolean heard(final ServerPlayer player, final String text) {
        // Unlike said, this leaves the queue untouched, so tickUntil can poll it tick after tick.
        return player.getMessages().stream().anyMatch(m -> m.text().getString().equals(text));
    }

    /** Ticks one at a time until the player is told {@code text}; the ticks it took. */
    private static int tickUntil(final Host host, final String text) {
        // Gives up after 1000 ticks with a failure that names the text it was waiting for.
        for (int ticks = 1; ticks <= 1000; ticks++) {
            host.tick(1);
            if (heard(host.player(), text)) {
                return ticks;
            }
        }
        return fail("never told: " + text);
    }

    /** Dev in creative, past the join's retroactive pass, with a built gallery. */
    private static void build(final Host host) {
        // Ticks past the join's delay first, then switches to creative, since the command refuses
        // players who are not in creative.
        host.tick(EngineServer.LOGIN_DELAY_TICKS + 1);
        host.run("/gamemode creative");
        assertEquals(1, host.run("/nerotrophies gallery"));
        tickUntil(host, BUILT);
    }

    private static void sign(final ServerLevel level, final BlockPos pos, final String text) {
        level.setBlock(pos, Blocks.WARPED_SIGN.defaultBlockState(), Block.UPDATE_ALL);
        ((SignBlockEntity) level.getBlockEntity(pos)).setText(new SignText(
                List.of(Component.literal(text), Component.empty(), Component.empty(), Component.empty()),
                List.of(Component.literal(text), Component.empty(), Component.empty(), Component.empty()),
                DyeColor.BLACK, false), SignTextSlot.FRONT);
    }

    private static String line(final ServerLevel level, final BlockPos pos) {
        return ((SignBlockEntity) level.getBlockEntity(pos)).getText(SignTextSlot.FRONT)
                .getMessage(0, false).getString();
    }

    @Test
    void buildSavesWhatStoodThereThenRaisesTheHallOverTicks() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            final ServerLevel level = dev.level();
            // Local (3, 0, 2), a cell inside the hall that the build turns to air.
            final BlockPos stone = new BlockPos(0, 65, 5);
            level.setBlock(stone, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            // Local (0, -21, 0): the floor corner where the entrance meets a side wall.
            final BlockPos firstCell = new BlockPos(21, 63, 2);
            final GalleryStore store = GalleryStore.get(host.server());
            host.run("/gamemode creative");
            said(dev);

            assertEquals(1, host.run("/nerotrophies gallery"));
            assertEquals(List.of(STARTED), said(dev));
            int ticks = 0;
            while (!heard(dev, BUILT)) {
                host.tick(1);
                ticks++;
                // Until the snapshot is saved the world must be untouched, with the stone still
                // standing and the corner still air. This proves saving comes before any
                // placement.
                if (store.snapshot().isEmpty()) {
                    assertTrue(level.getBlockState(stone).is(Blocks.STONE) && level.getBlockState(firstCell).isAir());
                }
                assertTrue(ticks < 1000, "not built");
            }
            // Taking more than two ticks shows the build is spread over ticks, not placed all at
            // once.
            assertTrue(ticks > 2, "built in " + ticks + " ticks");

            final GallerySnapshot saved = store.snapshot().orElseThrow();
            assertEquals(new GalleryFrame(new BlockPos(0, 63, 2), Direction.SOUTH, 36), saved.frame());
            // The stone's earlier state is stored under its local cell index, together with its
            // block name.
            assertEquals("minecraft:stone", saved.prior(GalleryPlan.index(new GalleryFrame.Local(3, 0, 2)))
                    .state().getString("Name").orElseThrow());
            // Six plates, one for each toast the plates test expects.
            assertEquals(6, saved.plates().size());

            assertTrue(level.getBlockState(stone).isAir());
            assertTrue(level.getBlockState(firstCell).is(Blocks.POLISHED_DEEPSLATE));
            assertTrue(level.getBlockState(new BlockPos(-10, 65, 2)).is(Blocks.DEEPSLATE_BRICKS));
            // (0, 64, 2) is local (0, 0, 1), inside the door, so it stays air.
            assertTrue(level.getBlockState(new BlockPos(0, 64, 2)).isAir());
            for (int i = 0; i < 6; i++) {
                assertTrue(level.getBlockState(FIRST_PLATE.relative(Direction.SOUTH, i)).is(Blocks.POLISHED_BLACKSTONE_PRESSURE_PLATE));
            }
            // The lobby's bronze trophy, local (4, -10, 2): the first bronze of the rail, a gallery copy.
            final BlockPos bronze = new BlockPos(10, 65, 6);
            final BlockState trophy = level.getBlockState(bronze);
            assertTrue(trophy.is(ModBlocks.TROPHY.get()));
            assertEquals(TrophyTier.BRONZE, trophy.getValue(DisplayProps.TIER));
            assertEquals(Direction.NORTH, trophy.getValue(DisplayProps.FACING));
            assertEquals(List.of(new TrophyStamp(TestWorlds.id("first_diamond"), -1L)),
                    ((DisplayBlockEntity) level.getBlockEntity(bronze)).stamps());
            // Its cue sign in front, local (3, -10, 1), waxed.
            final SignBlockEntity cue = (SignBlockEntity) level.getBlockEntity(new BlockPos(10, 64, 5));
            assertTrue(cue.isWaxed());
            assertEquals("Bronze", cue.getText(SignTextSlot.FRONT).getMessage(0, false).getString());
            // The build leaves no entities in the level.
            assertTrue(level.getEntities().isEmpty());
        } finally {
            host.stop();
        }
    }

    @Test
    void clearPutsEveryOldBlockBackAndDeletesTheRecord() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            final ServerLevel level = dev.level();
            level.setBlock(new BlockPos(-3, 64, 10), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            // Stone stands where the first plate will go, so clear must restore the stone over the
            // plate's cell.
            level.setBlock(FIRST_PLATE, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            sign(level, new BlockPos(5, 66, 20), "Keep me");
            // A copy of every block state before the build, so after clear the world must match
            // exactly: every block restored and nothing extra left behind.
            final Map<BlockPos, BlockState> before = Map.copyOf(level.getBlockStates());
            build(host);
            said(dev);

            assertEquals(1, host.run("/nerotrophies gallery clear"));
            assertEquals(List.of("Clearing the gallery and restoring the area..."), said(dev));
            // Taking more than one tick shows that clearing is also spread over ticks.
            assertTrue(tickUntil(host, CLEARED) > 1);

            assertEquals(before, level.getBlockStates());
            assertEquals("Keep me", line(level, new BlockPos(5, 66, 20)));
            // Only the sign's block entity remains, so every block entity the gallery placed is
            // gone.
            assertEquals(1, level.getBlockEntities().size());
            assertTrue(level.getEntities().isEmpty());
            assertTrue(GalleryStore.get(host.server()).snapshot().isEmpty());
            said(dev);
            // The record is deleted, so a second clear finds nothing and returns 0.
            assertEquals(0, host.run("/nerotrophies gallery clear"));
            assertEquals(List.of("There is no gallery to clear"), said(dev));
        } finally {
            host.stop();
        }
    }

    @Test
    void theDemoPlatesToastThePlayerStandingOnOne() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            build(host);
            TOASTS.clear();

            // Two ticks on each plate in turn fire it once; off and back on the first fires it again.
            for (int i = 0; i < 6; i++) {
                // x 19.5 and z 4.5 + i put Dev in the centre of plate i, on the plates at z 4 to
                // 9.
                dev.setPos(19.5, 64, 4.5 + i);
                host.tick(2);
            }
            // z 3.5 is off the plates, so stepping back to 4.5 counts as a new press of the first
            // plate.
            dev.setPos(19.5, 64, 3.5);
            host.tick(1);
            dev.setPos(19.5, 64, 4.5);
            host.tick(1);

            // The order follows the plates from z 4 to 9: four tier trophies, the builder
            // collection, then the summary, and finally the first plate again.
            assertEquals(List.of(
                    AwardToastPayload.trophy(TestWorlds.id("first_diamond"), TrophyTier.BRONZE),
                    AwardToastPayload.trophy(TestWorlds.id("stone_cutter"), TrophyTier.SILVER),
                    AwardToastPayload.trophy(TestWorlds.id("wealthy"), TrophyTier.GOLD),
                    AwardToastPayload.trophy(TestWorlds.id("pathfinder"), TrophyTier.NERO),
                    AwardToastPayload.collection(TestWorlds.id("builder")),
                    AwardToastPayload.summary(GalleryService.DEMO_SUMMARY_COUNT),
                    AwardToastPayload.trophy(TestWorlds.id("first_diamond"), TrophyTier.BRONZE)), TOASTS);
        } finally {
            host.stop();
        }
    }

    @Test
    void theRecordSurvivesARestartSoClearAndThePlatesStillWork() {
        final Path world = TestWorlds.GAME.resolve("worlds").resolve(UUID.randomUUID().toString());
        Host host = TestWorlds.start(world);
        final GallerySnapshot saved;
        try {
            // The stone is at local (5, -2, 2) and the sign at local (28, 6, 1), both inside the
            // 36-long area.
            host.player().level().setBlock(new BlockPos(2, 65, 7), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            sign(host.player().level(), new BlockPos(-6, 64, 30), "Keep me");
            build(host);
            // Captured before stop, to compare with what the next start reads back.
            saved = GalleryStore.get(host.server()).snapshot().orElseThrow();
        } finally {
            host.stop();
        }

        host = TestWorlds.start(world);
        try {
            final ServerPlayer dev = host.player();
            final ServerLevel level = dev.level();
            final GallerySnapshot read = GalleryStore.get(host.server()).snapshot().orElseThrow();
            assertEquals(saved.frame(), read.frame());
            assertEquals(saved.palette(), read.palette());
            // states is an array, so assertArrayEquals compares its contents rather than the
            // reference.
            assertArrayEquals(saved.states(), read.states());
            assertEquals(saved.blockEntities(), read.blockEntities());
            assertEquals(saved.plates(), read.plates());

            host.tick(EngineServer.LOGIN_DELAY_TICKS + 1);
            TOASTS.clear();
            // z 8.5 is the fifth plate, at z 8, whose toast is the builder collection; the
            // reloaded plates still work after the restart.
            dev.setPos(19.5, 64, 8.5);
            host.tick(1);
            assertEquals(List.of(AwardToastPayload.collection(TestWorlds.id("builder"))), TOASTS);

            host.run("/gamemode creative");
            assertEquals(1, host.run("/nerotrophies gallery clear"));
            tickUntil(host, CLEARED);
            // The world now holds only the two placed blocks, so clear worked from the reloaded
            // record.
            assertEquals(Map.of(new BlockPos(2, 65, 7), Blocks.STONE.defaultBlockState(),
                    new BlockPos(-6, 64, 30), Blocks.WARPED_SIGN.defaultBlockState()), level.getBlockStates());
            assertEquals("Keep me", line(level, new BlockPos(-6, 64, 30)));
        } finally {
            host.stop();
        }

        // A third start finds no snapshot, which shows that the deletion itself was saved.
        host = TestWorlds.start(world);
        try {
            assertTrue(GalleryStore.get(host.server()).snapshot().isEmpty());
        } finally {
            host.stop();
        }
    }

    @Test
    void refusalsFollowGalleryAccessAndTheRunningJob() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            final var console = CommandSourceStack.forConsole(host.server());
            said(dev);

            // A second player in creative is still refused, so access depends on more than game
            // mode.
            final ServerPlayer guest = new ServerPlayer(host.server(), dev.level(), new GameProfile(UUID.randomUUID(), "Guest"));
            host.server().getPlayerList().placeNewPlayer(guest);
            guest.setGameMode(GameType.CREATIVE);
            assertEquals(0, host.server().getCommands().performPrefixedCommand(CommandSourceStack.forPlayer(guest),
                    "/nerotrophies gallery"));
            assertEquals(0, host.server().getCommands().performPrefixedCommand(console, "/nerotrophies gallery"));
            final List<Component> consoleSaid = host.server().getConsoleMessages();
            assertEquals("Only a player can use the trophy gallery", consoleSaid.get(consoleSaid.size() - 1).getString());
            // Dev is still in survival here, so both build and clear are refused with the
            // creative-mode message.
            assertEquals(0, host.run("/nerotrophies gallery"));
            assertEquals(0, host.run("/nerotrophies gallery clear"));
            assertEquals(List.of("The trophy gallery needs creative mode", "The trophy gallery needs creative mode"),
                    said(dev));

            host.run("/gamemode creative");
            // Standing at y 314 puts the floor at 313 and the ceiling at 320, past the top
            // buildable row of 319. At 313 the floor is 312 and the ceiling 319, which fits.
            dev.setPos(0.5, 314, 0.5);
            said(dev);
            assertEquals(0, host.run("/nerotrophies gallery"));
            dev.setPos(0.5, 313, 0.5);
            assertEquals(1, host.run("/nerotrophies gallery"));
            // While the build job runs, both a second build and a clear are refused as busy.
            assertEquals(0, host.run("/nerotrophies gallery"));
            assertEquals(0, host.run("/nerotrophies gallery clear"));
            assertEquals(List.of(NO_ROOM, STARTED, BUSY, BUSY), said(dev));
            tickUntil(host, BUILT);
            // The ceiling, floor + 7, is the top row inside build height.
            assertTrue(dev.level().getBlockState(new BlockPos(21, 319, 2)).is(Blocks.DEEPSLATE_TILES));
            said(dev);
            // Once a gallery is built, building again is refused until it is cleared.
            assertEquals(0, host.run("/nerotrophies gallery"));
            assertEquals(List.of("A gallery is already built; run /nerotrophies gallery clear first"), said(dev));
        } finally {
            host.stop();
        }
    }
}
