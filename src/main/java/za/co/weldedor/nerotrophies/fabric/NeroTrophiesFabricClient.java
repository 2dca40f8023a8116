/*
 * Fabric client entry point that runs the client network, disconnect, content, shared client setup
 * and feedback registrations in a fixed sequence.
 */
package za.co.weldedor.nerotrophies.fabric;

import net.fabricmc.api.ClientModInitializer;

import za.co.weldedor.nerotrophies.client.TrophyClient;
import za.co.weldedor.nerotrophies.fabric.network.FabricTrophyClientEvents;

/** Fabric's client initializer: networking, client events, content and feedback wiring. */
public final class NeroTrophiesFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        FabricTrophyNetwork.registerClient();
        FabricTrophyClientEvents.register();
        FabricTrophyClientContent.register();
        TrophyClient.init();
        // Adds a second disconnect listener and another end-of-tick listener alongside the ones
        // registered by the earlier calls.
        FabricTrophyFeedbackClient.register();
    }
}
