package za.co.weldedor.nerotrophies.fabric.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

import za.co.weldedor.nerotrophies.client.net.ClientTrophyNet;

/**
 * Fabric's client-lifecycle wiring: on disconnect the client-side trophy
 * network state is reset through {@code ClientTrophyNet.disconnected}.
 */
public final class FabricTrophyClientEvents {
    private FabricTrophyClientEvents() {}

    public static void register() {
        // Particle state is cleared by a separate DISCONNECT listener registered in
        // FabricTrophyFeedbackClient.
        ClientPlayConnectionEvents.DISCONNECT.register(
                (handler, client) -> ClientTrophyNet.disconnected());
    }
}
