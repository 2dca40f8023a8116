/*
 * Checks the client's trophy record and name caches over the life of one connection. A trophy is
 * awarded and its stamped item put into the inventory before the login delay has passed, so any
 * change the client hears that early must not create a record. Once the server's join pass has
 * sent the record, the earned entry and one cached name appear. Disconnecting must then empty both
 * caches.
 */
package za.co.weldedor.nerotrophies.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.blockentity.DisplayContents;
import za.co.weldedor.nerotrophies.client.name.ClientTrophyNames;
import za.co.weldedor.nerotrophies.client.net.ClientTrophyRecord;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.engine.EngineServer;

/** The client's record and name caches over one connection. */
class ClientTrophyCachesTest {
    private static final Identifier WEALTHY = TestWorlds.id("wealthy");

    @Test
    void aDeltaBeforeTheFirstRecordIsDroppedAndLeavingClearsBothCaches() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            final long token = TestWorlds.award(host, dev, WEALTHY);
            dev.getInventory().setItem(0, DisplayContents.stack(new TrophyStamp(WEALTHY, token)));
            // One tick is well short of EngineServer.LOGIN_DELAY_TICKS, so the client has no
            // record yet and the early inventory change must not have started one.
            host.tick(1);
            assertNull(ClientTrophyRecord.current());

            host.tick(EngineServer.LOGIN_DELAY_TICKS + 1);
            // The join's pass keeps to a wall-clock budget per tick, so a cold JVM may need a few ticks more.
            for (int i = 0; i < 200 && ClientTrophyRecord.current() == null; i++) {
                host.tick(1);
            }
            // WEALTHY was awarded above, so once the record arrives its entry is marked earned.
            assertTrue(ClientTrophyRecord.current().entry(WEALTHY).earned());
            assertEquals(1, ClientTrophyNames.size());

            // Disconnecting is what clears the caches; both are checked straight after it, without
            // a tick.
            Minecraft.getInstance().disconnect();
            assertNull(ClientTrophyRecord.current());
            assertEquals(0, ClientTrophyNames.size());
        } finally {
            host.stop();
        }
    }
}
