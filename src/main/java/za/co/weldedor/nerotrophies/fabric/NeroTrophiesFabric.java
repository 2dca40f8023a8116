package za.co.weldedor.nerotrophies.fabric;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

import za.co.weldedor.nerotrophies.NeroTrophiesCommon;

/**
 * Fabric's server initializer. Shared setup happens in
 * {@link NeroTrophiesCommon#init}; then the payloads are registered and the
 * server tick, command registration and server-stopped events are wired.
 */
public final class NeroTrophiesFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        NeroTrophiesCommon.LOGGER.info("[NeroTrophies] Fabric bootstrap");
        // Shared setup runs before payloads and every event hook are registered, so none of those
        // hooks can fire before it.
        NeroTrophiesCommon.init();
        FabricTrophyNetwork.registerCommon();
        ServerTickEvents.END_SERVER_TICK.register(NeroTrophiesCommon::onServerTick);
        // Fabric passes registry access and the environment, but only the dispatcher reaches the
        // shared command registration.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                NeroTrophiesCommon.registerCommands(dispatcher));
        // The shared stop handler runs only once the server has fully stopped.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> NeroTrophiesCommon.onServerStopped());
    }
}
