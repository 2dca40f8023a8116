// Stand-in for NeoForge's ClientPlayerNetworkEvent: the client's connection to a server, on NeoForge.EVENT_BUS; LoggingOut fires when it ends.
package net.neoforged.neoforge.client.event;

import net.minecraft.network.Connection;
import net.neoforged.bus.api.Event;

/**
 * Only LoggingOut is here; NeoForge also has LoggingIn and Clone, and gives the player and the
 * game mode.
 */
public abstract class ClientPlayerNetworkEvent extends Event {
    private final Connection connection;

    protected ClientPlayerNetworkEvent(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    /** The client left the server or was dropped; fired on the client's main thread. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(Connection connection) {
            super(connection);
        }
    }
}
