/*
 * Exercises the messages behind the trophy book between client and server: the full record sent on
 * join, the claim, collection selection and toggle requests, the per-player rate limiter and the
 * decoding of malformed payload bytes. The first two tests start a joined host and send requests
 * through ClientTrophyNet. They then tick the host once so the server handles the requests, and
 * check both the server's TrophyState and the client's ClientTrophyRecord. The limiter test drives
 * RateLimiter with a clock set by hand in nanoseconds, and the codec test writes raw bytes into
 * buffers and decodes them directly.
 */
package za.co.weldedor.nerotrophies.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import za.co.weldedor.nerolandcore.trophy.AwardSource;
import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.client.net.ClientTrophyNet;
import za.co.weldedor.nerotrophies.client.net.ClientTrophyRecord;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.data.TrophyRecord;
import za.co.weldedor.nerotrophies.data.TrophyState;
import za.co.weldedor.nerotrophies.platform.Services;
import za.co.weldedor.nerotrophies.registry.ModDataComponents;
import za.co.weldedor.nerotrophies.registry.ModItems;

/** The book's requests and the record between the stand-in client and server, through Fabric's networking. */
class TrophyNetworkTest {
    private static final Identifier WEALTHY = TestWorlds.id("wealthy");
    private static final Identifier EXPLORER = TestWorlds.id("explorer");


    /**
     * Reads the player's record from server state; orElseThrow fails the test if the player has no
     * record.
     */
    private static TrophyRecord record(final Host host) {
        return TrophyState.get(host.server()).record(host.player().getUUID()).orElseThrow();
    }

    @Test
    void theRecordArrivesWholeAndTheBooksRequestsComeBackAsRecordsDeltasAndItems() {
        final Host host = TestWorlds.joined();
        try {
            final MinecraftServer server = host.server();
            final ServerPlayer dev = host.player();
            // Builds the payload the server would send at this moment, so the client's copy can be
            // compared with it field by field.
            final RecordPayload built = ServerClientNotifier.build(server, dev);
            assertEquals(built.trophies(), ClientTrophyRecord.current().trophies());
            assertEquals(built.collections(), ClientTrophyRecord.current().collections());
            // deep_gate is expected to reach the client masked.
            assertTrue(ClientTrophyRecord.current().entry(TestWorlds.id("deep_gate")).masked());

            // The award goes through first, so the claim request has an earned trophy to claim.
            TrophyApi.award(server, dev.getUUID(), WEALTHY, AwardSource.COMMAND);
            ClientTrophyNet.claim(WEALTHY);
            host.tick(1);
            final long token = record(host).earned(WEALTHY).orElseThrow().token();
            // The claim puts a stamp with the earned trophy's token into inventory slot 0.
            assertEquals(new TrophyStamp(WEALTHY, token), dev.getInventory().getItem(0).get(ModDataComponents.TROPHY.get()));
            assertTrue(ClientTrophyRecord.current().entry(WEALTHY).claimed());
            // The claimed entry on the client equals an entry freshly built on the server, so the
            // update after the claim agrees with a full record.
            assertEquals(ServerClientNotifier.build(server, dev).entry(WEALTHY), ClientTrophyRecord.current().entry(WEALTHY));

            final ItemStack book = new ItemStack(ModItems.TROPHY_BOOK.get());
            // The book is held in the off hand, and the selection request is still expected to
            // land on it.
            dev.setItemInHand(InteractionHand.OFF_HAND, book);
            ClientTrophyNet.selectCollection(EXPLORER);
            ClientTrophyNet.setAnnounce(false);
            host.tick(1);
            assertEquals(EXPLORER, book.get(ModDataComponents.BOOK_SELECTION.get()));
            assertFalse(record(host).announce());
            assertFalse(ClientTrophyRecord.current().announce());

            // Announce is turned back on directly on the server, without the client; the client
            // only sees true because refreshBook makes the server resend the record.
            TrophyState.get(server).setAnnounce(dev.getUUID(), true);
            ClientTrophyNet.refreshBook();
            // A null selection clears the book's selection component.
            ClientTrophyNet.selectCollection(null);
            host.tick(1);
            assertTrue(ClientTrophyRecord.current().announce());
            assertNull(book.get(ModDataComponents.BOOK_SELECTION.get()));

            // This player is placed on the server with no client joined for it, so sendToPlayer is
            // expected to return false.
            final ServerPlayer noClient = new ServerPlayer(server, server.overworld(),
                    new GameProfile(UUID.randomUUID(), "NoClient"));
            server.getPlayerList().placeNewPlayer(noClient);
            assertFalse(Services.NETWORK.sendToPlayer(noClient, NamesResetPayload.INSTANCE));
        } finally {
            host.stop();
        }
    }

    @Test
    void anUnknownToggleATrimClaimAQuickSecondRefreshAndTheEleventhRequestAreRefused() {
        final Host host = TestWorlds.joined();
        // Counts each record the client receives; the listener is removed in finally so that it
        // does not keep counting for other tests.
        final AtomicInteger records = new AtomicInteger();
        final Runnable counter = records::incrementAndGet;
        ClientTrophyRecord.addListener(counter);
        try {
            final ServerPlayer dev = host.player();
            TrophyApi.award(host.server(), dev.getUUID(), TestWorlds.id("trim/gilded"), AwardSource.COMMAND);
            final ItemStack book = new ItemStack(ModItems.TROPHY_BOOK.get());
            dev.setItemInHand(InteractionHand.MAIN_HAND, book);
            // The tick lets the record from the award above reach the client, and resetting the
            // counter then leaves only the requests below to be counted.
            dev.getMessages().clear();
            host.tick(1);
            records.set(0);

            // Toggle id 2 is sent as a raw payload; the test expects it to be ignored, so showName
            // stays true.
            Services.NETWORK.sendToServer(new SetTogglePayload((byte) 2, false));
            // Two refreshes in the same tick; the second comes too soon after the first.
            ClientTrophyNet.refreshBook();
            ClientTrophyNet.refreshBook();
            // The trim/gilded claim is expected to be refused, and no message reaches the player.
            ClientTrophyNet.claim(TestWorlds.id("trim/gilded"));
            // An unknown collection is expected to leave the book's selection null.
            ClientTrophyNet.selectCollection(TestWorlds.id("nope"));
            // Counting the requests: toggle 1, refreshes 2 and 3, claim 4, select 5, then these
            // five announce requests are 6 to 10, so the setAnnounce(false) below is the eleventh
            // and is refused, and announce stays true.
            for (int i = 0; i < 5; i++) {
                ClientTrophyNet.setAnnounce(true);
            }
            ClientTrophyNet.setAnnounce(false);
            host.tick(1);

            assertEquals(6, records.get());
            assertTrue(record(host).showName());
            assertTrue(record(host).announce());
            assertTrue(dev.getMessages().isEmpty());
            assertNull(book.get(ModDataComponents.BOOK_SELECTION.get()));
        } finally {
            ClientTrophyRecord.removeListener(counter);
            host.stop();
        }
    }

    @Test
    void theLimiterOpensANewWindowEachSecondAndAllowsARefreshEveryFive() {
        final long[] now = {0L};
        final RateLimiter limiter = new RateLimiter(() -> now[0]);
        final UUID player = UUID.randomUUID();
        // Uses up one player's allowance for the second. The next call for that player is refused
        // while a new player still gets through, which shows that counts are kept per UUID.
        for (int i = 0; i < RateLimiter.PER_SECOND; i++) {
            limiter.tryAcquire(player);
        }
        assertFalse(limiter.tryAcquire(player));
        assertTrue(limiter.tryAcquire(UUID.randomUUID()));
        // At 999_999_999 ns the first window is still open; at exactly 1_000_000_000 ns a new
        // window starts and the player is allowed again.
        now[0] = 999_999_999L;
        assertFalse(limiter.tryAcquire(player));
        now[0] = 1_000_000_000L;
        assertTrue(limiter.tryAcquire(player));

        // Refreshes are spaced separately: one nanosecond short of REFRESH_INTERVAL_NANOS after
        // the last refresh is refused, and exactly the interval is allowed.
        assertTrue(limiter.tryRefresh(player));
        now[0] += RateLimiter.REFRESH_INTERVAL_NANOS - 1;
        assertFalse(limiter.tryRefresh(player));
        now[0] += 1;
        assertTrue(limiter.tryRefresh(player));
    }

    @Test
    void malformedBytesFailToDecodeAndAnUnknownTierReadsAsNone() {
        final RegistryFriendlyByteBuf tooMany = new RegistryFriendlyByteBuf(Unpooled.buffer());
        // Only the count is written, so a DecoderException has to come from the count check
        // itself; reading past the buffer's end would raise a different exception.
        tooMany.writeVarInt(NamesDropPayload.MAX + 1);
        assertThrows(DecoderException.class, () -> NamesDropPayload.CODEC.decode(tooMany));
        final RegistryFriendlyByteBuf negative = new RegistryFriendlyByteBuf(Unpooled.buffer());
        negative.writeVarInt(-1);
        assertThrows(DecoderException.class, () -> RecordPayload.CODEC.decode(negative));

        // Writes one entry as count 1, token 77, the trophy id and then tier byte 5, which is
        // expected to fail with IllegalArgumentException.
        final RegistryFriendlyByteBuf status = new RegistryFriendlyByteBuf(Unpooled.buffer());
        status.writeVarInt(1);
        status.writeLong(77L);
        Identifier.STREAM_CODEC.encode(status, WEALTHY);
        status.writeByte(5);
        assertThrows(IllegalArgumentException.class, () -> NamesUpdatePayload.CODEC.decode(status));

        // Tier byte 9 in a trophy toast decodes to a null tier, while kind byte 3 is rejected
        // outright.
        assertNull(AwardToastPayload.CODEC.decode(toast(AwardToastPayload.KIND_TROPHY, 9)).tier());
        assertThrows(IllegalArgumentException.class, () -> AwardToastPayload.CODEC.decode(toast(3, 0)));
    }

    /**
     * Lays out a toast as a kind byte, the trophy id, a tier byte and a trailing varint of 1.
     */
    private static RegistryFriendlyByteBuf toast(final int kind, final int tier) {
        final RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(kind);
        Identifier.STREAM_CODEC.encode(buf, WEALTHY);
        buf.writeByte(tier);
        buf.writeVarInt(1);
        return buf;
    }
}
