/*
 * Adds a logout listener on the global NeoForge bus so that ClientTrophyNet.disconnected() runs
 * each time the client player logs out of a server or world.
 */
package za.co.weldedor.nerotrophies.neoforge.network;

import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

import za.co.weldedor.nerotrophies.client.net.ClientTrophyNet;

/** NeoForge-only client bus hooks (logout cleanup). */
public final class NeoForgeTrophyClientEvents {

    private NeoForgeTrophyClientEvents() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut event) ->
                ClientTrophyNet.disconnected());
    }
}
