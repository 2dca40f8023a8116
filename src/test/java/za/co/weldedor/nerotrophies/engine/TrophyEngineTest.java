/*
 * Runs the trophy engine end to end on a Host built by TestWorlds. Each test awards through
 * TrophyApi with an AwardSource and then checks the stored token, credit payouts, chat
 * announcements, toasts sent to the client, the client-side record, collection completion,
 * revocation and the delayed retroactive pass on join. Toast payloads land in the shared TOASTS
 * list through a listener registered once, so each test clears the list before acting. host.tick
 * lets queued work such as client sync and toasts run before the checks. The last test drives
 * RetroQueue directly with its own Checks to fix its per-tick budget.
 */
package za.co.weldedor.nerotrophies.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.gamerules.GameRules;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import za.co.weldedor.nerolandcore.economy.CoreCurrencies;
import za.co.weldedor.nerolandcore.economy.CurrencyApi;
import za.co.weldedor.nerolandcore.trophy.AwardSource;
import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerolandcore.trophy.TrophyEvents;
import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.client.net.ClientTrophyNet;
import za.co.weldedor.nerotrophies.client.net.ClientTrophyRecord;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.data.TrophyRecord;
import za.co.weldedor.nerotrophies.data.TrophyState;
import za.co.weldedor.nerotrophies.network.AwardToastPayload;

class TrophyEngineTest {
    private static final Identifier WEALTHY = TestWorlds.id("wealthy");
    private static final Identifier FIRST_DIAMOND = TestWorlds.id("first_diamond");
    private static final Identifier NETHER_VISITOR = TestWorlds.id("nether_visitor");
    private static final Identifier PATHFINDER = TestWorlds.id("pathfinder");

    /**
     * Shared by every test, because the static block registers the listener only once.
     */
    private static final List<AwardToastPayload> TOASTS = new ArrayList<>();

    static {
        ClientTrophyNet.onAwardToast(TOASTS::add);
    }

    private static long credits(final ServerPlayer player) {
        return CurrencyApi.getBalance(player.getUUID(), CoreCurrencies.CREDITS);
    }

    private static boolean heard(final ServerPlayer player, final String text) {
        // Compares the whole plain text of each message the player got, so the wording must match
        // exactly, not just contain the phrase.
        return player.getMessages().stream().anyMatch(m -> m.text().getString().equals(text));
    }


    @Test
    void liveAwardStoresATokenPaysOnceAnnouncesAndReachesTheClient() {
        final Host host = TestWorlds.joined();
        try {
            final MinecraftServer server = host.server();
            final ServerPlayer dev = host.player();
            // A second player is placed on the server so the announcement can be seen reaching
            // someone other than the earner.
            final ServerPlayer other = new ServerPlayer(server, server.overworld(),
                    new GameProfile(UUID.randomUUID(), "Other"));
            server.getPlayerList().placeNewPlayer(other);
            final long before = credits(dev);
            TOASTS.clear();

            assertTrue(TrophyApi.award(server, dev.getUUID(), WEALTHY, AwardSource.LIVE));
            // One tick lets the toast and the record sync reach the client before they are
            // checked.
            host.tick(1);

            final TrophyRecord.Earned earned = TrophyState.get(server).record(dev.getUUID()).orElseThrow()
                    .earned(WEALTHY).orElseThrow();
            assertFalse(TrophyStamp.isReserved(earned.token()));
            // This live gold award pays 50 credits.
            assertEquals(before + 50, credits(dev));
            assertTrue(heard(other, "Dev earned the gold trophy Wealthy!"));
            assertTrue(heard(dev, "Dev earned the gold trophy Wealthy!"));
            assertEquals(List.of(AwardToastPayload.trophy(WEALTHY, TrophyTier.GOLD)), TOASTS);
            assertTrue(ClientTrophyRecord.current().entry(WEALTHY).earned());

            // Awarding a trophy already held returns false. After a revoke, an API award succeeds
            // again.
            assertFalse(TrophyApi.award(server, dev.getUUID(), WEALTHY, AwardSource.LIVE));
            TrophyApi.revoke(server, dev.getUUID(), WEALTHY);
            assertTrue(TrophyApi.award(server, dev.getUUID(), WEALTHY, AwardSource.API));
            // The balance is still before + 50, so the award after the revoke paid nothing more.
            assertEquals(before + 50, credits(dev));
        } finally {
            host.stop();
        }
    }

    @Test
    void commandAndRetroactiveAwardsNeitherPayNorAnnounce() {
        final Host host = TestWorlds.joined();
        try {
            final MinecraftServer server = host.server();
            final ServerPlayer dev = host.player();
            final long before = credits(dev);
            TOASTS.clear();

            // COMMAND and RETROACTIVE awards store the trophy but neither pay nor post an
            // announcement.
            TrophyApi.award(server, dev.getUUID(), WEALTHY, AwardSource.COMMAND);
            TrophyApi.award(server, dev.getUUID(), TestWorlds.id("deep_gate"), AwardSource.RETROACTIVE);
            host.tick(1);

            assertEquals(before, credits(dev));
            assertFalse(dev.getMessages().stream().anyMatch(m -> m.text().getString().contains("earned")));
            // Only the COMMAND award raises a toast; the RETROACTIVE one raises none.
            assertEquals(List.of(WEALTHY), TOASTS.stream().map(AwardToastPayload::id).toList());
        } finally {
            host.stop();
        }
    }

    @Test
    void announcementNeedsTheTierTheOptInsAndTheGamerule() {
        final Host host = TestWorlds.joined();
        try {
            final MinecraftServer server = host.server();
            final ServerPlayer dev = host.player();
            // Each award below fails one condition in turn. FIRST_DIAMOND is below the announce
            // tier, WEALTHY comes first with showName off and then again with announce off, and
            // PATHFINDER comes with the gamerule off. Only deep_gate meets every condition.
            TrophyApi.award(server, dev.getUUID(), FIRST_DIAMOND, AwardSource.LIVE);
            TrophyEngine.INSTANCE.setShowName(server, dev, false);
            TrophyApi.award(server, dev.getUUID(), WEALTHY, AwardSource.LIVE);
            TrophyEngine.INSTANCE.setShowName(server, dev, true);
            TrophyEngine.INSTANCE.setAnnounce(server, dev, false);
            // WEALTHY must be revoked before it can be awarded again, since awarding a trophy
            // already held does nothing.
            TrophyApi.revoke(server, dev.getUUID(), WEALTHY);
            TrophyApi.award(server, dev.getUUID(), WEALTHY, AwardSource.LIVE);
            TrophyEngine.INSTANCE.setAnnounce(server, dev, true);
            server.getGameRules().set(GameRules.SHOW_ADVANCEMENT_MESSAGES, false, server);
            TrophyApi.award(server, dev.getUUID(), PATHFINDER, AwardSource.LIVE);
            server.getGameRules().set(GameRules.SHOW_ADVANCEMENT_MESSAGES, true, server);
            TrophyApi.award(server, dev.getUUID(), TestWorlds.id("deep_gate"), AwardSource.LIVE);

            // Exactly one announcement reaches the player, which shows that each of the other four
            // was held back.
            assertEquals(List.of("Dev earned the gold trophy The Deep!"), dev.getMessages().stream()
                    .map(m -> m.text().getString()).filter(s -> s.contains("earned")).toList());
        } finally {
            host.stop();
        }
    }

    @Test
    void completingACollectionUnlocksItsTrimAndAwardsThePrizeWithTheSameSource() {
        final Host host = TestWorlds.joined();
        try {
            final MinecraftServer server = host.server();
            final UUID dev = host.player().getUUID();
            final List<TrophyEvents.CollectionCompleted> completed = new ArrayList<>();
            final List<TrophyEvents.Awarded> awarded = new ArrayList<>();
            TrophyEvents.onCollectionCompleted(completed::add);
            TrophyEvents.onAwarded(awarded::add);
            TOASTS.clear();

            // FIRST_DIAMOND alone does not complete the explorer collection, so no event fires
            // until NETHER_VISITOR is added.
            TrophyApi.award(server, dev, FIRST_DIAMOND, AwardSource.LIVE);
            assertTrue(completed.isEmpty());
            TrophyApi.award(server, dev, NETHER_VISITOR, AwardSource.LIVE);
            host.tick(1);

            final TrophyRecord record = TrophyState.get(server).record(dev).orElseThrow();
            final Identifier explorer = TestWorlds.id("explorer");
            // Completion records the collection and awards trim/laurel_gold, which unlocks the
            // trim. It fires CollectionCompleted naming that trim and awards the prize PATHFINDER
            // with the same LIVE source as the award that completed the collection.
            assertTrue(record.completedCollections().contains(explorer));
            assertTrue(record.has(TestWorlds.id("trim/laurel_gold")));
            assertTrue(completed.contains(new TrophyEvents.CollectionCompleted(dev, explorer, "laurel_gold")));
            assertTrue(awarded.contains(new TrophyEvents.Awarded(dev, PATHFINDER, AwardSource.LIVE)));
            assertTrue(TOASTS.contains(AwardToastPayload.collection(explorer)));
        } finally {
            host.stop();
        }
    }

    @Test
    void revokeRetiresTheTokenSoTheStampIsAReplica() {
        final Host host = TestWorlds.joined();
        try {
            final MinecraftServer server = host.server();
            final UUID dev = host.player().getUUID();
            final long token = TestWorlds.award(host, host.player(), WEALTHY);
            final TrophyStamp stamp = new TrophyStamp(WEALTHY, token);
            // resolve(server, stamp) reads the server's saved state, so revoking through TrophyApi
            // changes its answer at once.
            assertEquals(TrophyStatus.GENUINE, TokenResolver.resolve(server, stamp).status());

            assertTrue(TrophyApi.revoke(server, dev, WEALTHY));
            assertEquals(TrophyStatus.REPLICA, TokenResolver.resolve(server, stamp).status());
            // A second revoke returns false, since nothing is held any more.
            assertFalse(TrophyApi.revoke(server, dev, WEALTHY));
        } finally {
            host.stop();
        }
    }

    @Test
    void aJoinGetsItsRetroactivePassFortyTicksLaterWithASummary() {
        final Host host = TestWorlds.start();
        try {
            final MinecraftServer server = host.server();
            final ServerPlayer dev = host.player();
            final var mineDiamond = server.getAdvancements().get(Identifier.withDefaultNamespace("story/mine_diamond"));
            // Granting the vanilla mine_diamond advancement gives the retroactive pass a met
            // condition for FIRST_DIAMOND.
            dev.getAdvancements().award(mineDiamond, "diamond");
            final long before = credits(dev);
            TOASTS.clear();

            // One tick short of LOGIN_DELAY_TICKS the pass has not run yet, so the trophy is still
            // missing.
            host.tick(EngineServer.LOGIN_DELAY_TICKS - 1);
            assertFalse(TrophyApi.has(server, dev.getUUID(), FIRST_DIAMOND));
            // Then ticks up to 200 more until the client record arrives, so a broken sync fails
            // the test instead of hanging it.
            for (int i = 0; i < 200 && ClientTrophyRecord.current() == null; i++) {
                host.tick(1);
            }

            assertTrue(TrophyApi.has(server, dev.getUUID(), FIRST_DIAMOND));
            // The retroactive award pays nothing and gives one summary toast counting the single
            // award, not a toast per trophy.
            assertEquals(before, credits(dev));
            assertEquals(List.of(AwardToastPayload.summary(1)), TOASTS);
            assertNotNull(ClientTrophyRecord.current());
        } finally {
            host.stop();
        }
    }

    @Test
    void retroactivePassKeepsToItsCheckBudget() {
        final RetroQueue queue = new RetroQueue();
        final UUID player = UUID.randomUUID();
        final var defs = List.copyOf(TrophyApi.definitions(null).trophies().values());
        final List<Identifier> checked = new ArrayList<>();
        // Reports the player as online and holding nothing, with no definition met, so every
        // definition is checked and none is awarded.
        final RetroQueue.Checks game = new RetroQueue.Checks() {
            public boolean online(final UUID p) {
                return true;
            }

            public boolean has(final UUID p, final Identifier trophy) {
                return false;
            }

            public boolean satisfied(final UUID p, final za.co.weldedor.nerolandcore.trophy.TrophyDefinition d) {
                checked.add(d.id());
                return false;
            }

            public boolean award(final UUID p, final Identifier trophy) {
                return false;
            }
        };
        queue.enqueue(player, 0);
        // With a time budget that never runs out, one tick checks exactly three definitions, the
        // cap given by the argument 3.
        assertTrue(queue.tick(0, defs, 1, game, 1, 3, Long.MAX_VALUE, System::nanoTime).isEmpty());
        assertEquals(3, checked.size());
        // A zero time budget with a clock fixed at 5 stops the tick before any check, so the count
        // stays at three.
        assertTrue(queue.tick(1, defs, 1, game, 1, 3, 0, () -> 5L).isEmpty());
        assertEquals(3, checked.size());
        int ticks = 2;
        // tick returns empty while the pass is still running. Once it finishes, the count equals
        // the number of definitions, so none was skipped or checked twice.
        while (queue.tick(ticks, defs, 1, game, 1, 3, Long.MAX_VALUE, System::nanoTime).isEmpty()) {
            ticks++;
        }
        assertEquals(defs.size(), checked.size());
    }
}
