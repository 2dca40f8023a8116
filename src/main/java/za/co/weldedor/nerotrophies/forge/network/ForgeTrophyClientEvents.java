package za.co.weldedor.nerotrophies.forge.network;

import net.minecraftforge.client.event.ClientPlayerNetworkEvent;

import za.co.weldedor.nerotrophies.client.net.ClientTrophyNet;

/** Forge-bus client event wiring: drop mirrored state when the connection ends. */
public final class ForgeTrophyClientEvents {

    private ForgeTrophyClientEvents() {}

    public static void register() {
        // Drops mirrored trophy state on logout so data from one server never shows on the next.
        ClientPlayerNetworkEvent.LoggingOut.BUS.addListener(event -> ClientTrophyNet.disconnected());
    }
}
