/*
 * Checks which trophy tokens the client's name cache holds after the server's name passes, by
 * driving a running host and reading ClientTrophyNames. The single test awards three trophies,
 * places two of them as blocks at different distances and puts three more stamps in the inventory.
 * It then advances the host by ServerNameSync.PASS_INTERVAL ticks so that a pass has run before
 * reading the cache. Later steps turn the show-name setting off, empty the inventory and change
 * dimension, each followed by more ticks, and check whether labels change state or disappear. The
 * host is stopped in finally so that a failed assertion does not leave it running.
 */
package za.co.weldedor.nerotrophies.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.block.PlayerHands;
import za.co.weldedor.nerotrophies.blockentity.DisplayContents;
import za.co.weldedor.nerotrophies.client.name.ClientTrophyNames;
import za.co.weldedor.nerotrophies.client.name.NameState;
import za.co.weldedor.nerotrophies.client.net.ClientTrophyNet;
import za.co.weldedor.nerotrophies.component.TrophyStamp;

/** Name labels for the stamps a player can see, from the server's passes to the client's cache. */
class ServerNameSyncTest {
    private static final Identifier WEALTHY = TestWorlds.id("wealthy");
    private static final Identifier FIRST_DIAMOND = TestWorlds.id("first_diamond");
    private static final Identifier PATHFINDER = TestWorlds.id("pathfinder");

    /** Places a trophy block holding the stamp on top of {@code below}, as the player would from the main hand. */
    private static void place(final ServerPlayer player, final TrophyStamp stamp, final BlockPos below) {
        PlayerHands.place(player, DisplayContents.stack(stamp), below, Direction.UP);
    }

    @Test
    void genuineReplicaAndConflictingTokensInViewGetTheirLabelsAndLoseThemOutOfView() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            final long genuine = TestWorlds.award(host, host.player(), WEALTHY);
            final long diamond = TestWorlds.award(host, host.player(), FIRST_DIAMOND);
            final long far = TestWorlds.award(host, host.player(), PATHFINDER);
            // The WEALTHY block sits close to the player, while the PATHFINDER block at x=72 is
            // expected to be out of view, so its token gets no view later.
            place(dev, new TrophyStamp(WEALTHY, genuine), new BlockPos(3, 63, 3));
            place(dev, new TrophyStamp(PATHFINDER, far), new BlockPos(72, 63, 0));
            // Slot 1 holds a WEALTHY stamp that carries the FIRST_DIAMOND token, so the trophy id
            // and the token disagree, and the test expects REPLICA for that token.
            dev.getInventory().setItem(1, DisplayContents.stack(new TrophyStamp(WEALTHY, diamond)));
            // Token 77 was never awarded, and two stamps for different trophies share it; it is
            // still expected to read as REPLICA.
            dev.getInventory().setItem(2, DisplayContents.stack(new TrophyStamp(WEALTHY, 77L)));
            dev.getInventory().setItem(3, DisplayContents.stack(new TrophyStamp(FIRST_DIAMOND, 77L)));
            host.tick(ServerNameSync.PASS_INTERVAL);

            assertEquals("Dev", ClientTrophyNames.nameFor(genuine));
            assertEquals(TrophyTier.GOLD, ClientTrophyNames.viewFor(genuine).tier());
            assertEquals(NameState.REPLICA, ClientTrophyNames.viewFor(diamond).state());
            assertEquals(NameState.REPLICA, ClientTrophyNames.viewFor(77L).state());
            assertNull(ClientTrophyNames.viewFor(far));

            // After names are turned off, one tick is enough for the genuine entry to turn BLANK,
            // without waiting a full pass.
            ClientTrophyNet.setShowName(false);
            host.tick(1);
            assertEquals(NameState.BLANK, ClientTrophyNames.viewFor(genuine).state());

            // Once the inventory is empty, the next pass drops the tokens that were only in slots,
            // while the placed block keeps the genuine label.
            dev.getInventory().clearContent();
            host.tick(ServerNameSync.PASS_INTERVAL);
            assertNull(ClientTrophyNames.viewFor(diamond));
            assertNull(ClientTrophyNames.viewFor(77L));
            assertNotNull(ClientTrophyNames.viewFor(genuine));

            // Moving to the nether takes the placed block out of view, and one tick later its
            // label is gone.
            dev.teleportTo(host.server().getLevel(Level.NETHER), 3.5, 64, 3.5);
            host.tick(1);
            assertNull(ClientTrophyNames.viewFor(genuine));
        } finally {
            host.stop();
        }
    }
}
