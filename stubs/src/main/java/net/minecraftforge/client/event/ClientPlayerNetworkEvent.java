// Stand-in for Forge's ClientPlayerNetworkEvent: the client's connection to a server; LoggingOut fires when it ends.
package net.minecraftforge.client.event;

import net.minecraft.network.Connection;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class ClientPlayerNetworkEvent {
    private ClientPlayerNetworkEvent() {
    }

    /** The client left the server or was dropped; fired on the client's main thread. */
    public record LoggingOut(Connection connection) {
        public static final EventBus<LoggingOut> BUS = EventBus.create(LoggingOut.class);
    }
}
