package za.co.weldedor.nerotrophies.neoforge;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import za.co.weldedor.nerolandcore.registry.RegistrationProvider;
import za.co.weldedor.nerotrophies.NeroTrophiesCommon;
import za.co.weldedor.nerotrophies.client.TrophyClient;
import za.co.weldedor.nerotrophies.neoforge.network.NeoForgeTrophyClientEvents;

/**
 * NeoForge entry point for NeroTrophies.
 *
 * <p>Delegates to {@link NeroTrophiesCommon} for the shared setup, wires the
 * WeldeDorCore {@link RegistrationProvider} to the NeoForge mod bus,
 * registers the network payloads, and installs NeoForge event listeners and
 * client-side content.
 */
@Mod("nerotrophies")
public final class NeroTrophiesNeoForge {

    /**
     * FML calls this once, early, with the mod bus. Every listener added here must be added before
     * its event fires.
     */
    public NeroTrophiesNeoForge(IEventBus modEventBus, ModContainer modContainer) {
        NeroTrophiesCommon.LOGGER.info("[NeroTrophies] NeoForge bootstrap");

        // 1. Shared content registrations.
        NeroTrophiesCommon.init();

        // 2. Bind the registration provider to this loader's mod bus.
        RegistrationProvider.attach(modEventBus);

        // 3. Network payload registration.
        NeoForgeTrophyNetwork.register(modEventBus);

        // 4. Server tick, command and shutdown hooks.
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) ->
                NeroTrophiesCommon.onServerTick(event.getServer()));
        // Command and server-stop hooks are game events, so they go on NeoForge.EVENT_BUS.
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent event) ->
                NeroTrophiesCommon.registerCommands(event.getDispatcher()));
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent event) ->
                NeroTrophiesCommon.onServerStopped());

        // 5. Client-only hooks.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            NeoForgeTrophyClientEvents.register();
            NeoForgeTrophyClientContent.init(modEventBus);
            TrophyClient.init();
            NeoForgeTrophyFeedbackClient.init(modEventBus);
        }
    }
}
