/*
 * Forge builds this mod class with its loading context. The constructor runs shared initialisation
 * and attaches the deferred registries to the mod bus group. It then registers networking and adds
 * the server tick, command and server-stopped listeners that forward to NeroTrophiesCommon. On a
 * physical client it also adds the client wiring.
 */
package za.co.weldedor.nerotrophies.forge;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import za.co.weldedor.nerolandcore.registry.RegistrationProvider;
import za.co.weldedor.nerotrophies.NeroTrophiesCommon;
import za.co.weldedor.nerotrophies.client.TrophyClient;
import za.co.weldedor.nerotrophies.forge.network.ForgeTrophyClientEvents;

/** Forge entry point. */
@Mod("nerotrophies")
public final class NeroTrophiesForge {

    public NeroTrophiesForge(FMLJavaModLoadingContext context) {
        NeroTrophiesCommon.LOGGER.info("[NeroTrophies] Forge bootstrap");
        // Common initialisation runs before the registries are attached and before any listener is
        // added.
        NeroTrophiesCommon.init();
        // Bind the shared deferred registries to this mod's ModBusGroup.
        RegistrationProvider.attach(context.getModBusGroup());

        ForgeTrophyNetwork.register();

        // Server tick work runs in the Post phase, after each server tick.
        TickEvent.ServerTickEvent.Post.BUS.addListener(
                event -> NeroTrophiesCommon.onServerTick(event.server()));
        RegisterCommandsEvent.BUS.addListener(
                event -> NeroTrophiesCommon.registerCommands(event.getDispatcher()));
        ServerStoppedEvent.BUS.addListener(event -> NeroTrophiesCommon.onServerStopped());

        // On a dedicated server this block is skipped, so none of the client setup below runs
        // there.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Both this call and ForgeTrophyFeedbackClient add LoggingOut listeners. On logout,
            // mirrored network state and trophy particles are both cleared.
            ForgeTrophyClientEvents.register();
            ForgeTrophyClientContent.init(context.getModBusGroup());
            TrophyClient.init();
            ForgeTrophyFeedbackClient.init(context);
        }
    }
}
