/*
 * Shared setup and server hooks. init() runs every subsystem's init once, in the listed order.
 * onServerTick forwards each tick to the engine and then the gallery. onServerStopped ends engine
 * state and empties the link module's event list. registerCommands passes the command tree to a
 * given dispatcher. The class holds no state besides the mod id and logger, so the ordering inside
 * init() is the only coupling it adds.
 */
package za.co.weldedor.nerotrophies;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import za.co.weldedor.nerotrophies.command.TrophyCommands;
import za.co.weldedor.nerotrophies.config.NeroTrophiesConfig;
import za.co.weldedor.nerotrophies.data.NeroTrophiesData;
import za.co.weldedor.nerotrophies.engine.EngineServer;
import za.co.weldedor.nerotrophies.engine.TrophyEngine;
import za.co.weldedor.nerotrophies.gallery.TrophyGallery;
import za.co.weldedor.nerotrophies.link.TrophyLinkModule;
import za.co.weldedor.nerotrophies.network.TrophyNetwork;
import za.co.weldedor.nerotrophies.platform.Services;
import za.co.weldedor.nerotrophies.registry.ModBlockEntities;
import za.co.weldedor.nerotrophies.registry.ModBlocks;
import za.co.weldedor.nerotrophies.registry.ModCreativeTab;
import za.co.weldedor.nerotrophies.registry.ModDataComponents;
import za.co.weldedor.nerotrophies.registry.ModItems;
import za.co.weldedor.nerotrophies.registry.ModMenuTypes;
import za.co.weldedor.nerotrophies.registry.ModParticles;
import za.co.weldedor.nerotrophies.telemetry.NeroTrophiesTelemetry;
import za.co.weldedor.nerotrophies.trigger.TrophyTriggers;

/** Common wiring: {@link #init()} registration and the server event hooks. */
public final class NeroTrophiesCommon {
    /**
     * Public constant holding the mod's namespace string, for other classes to read.
     */
    public static final String MOD_ID = "nerotrophies";
    public static final Logger LOGGER = LoggerFactory.getLogger("NeroTrophies");

    /**
     * Only static members, so the class is never instantiated.
     */
    private NeroTrophiesCommon() {}

    /**
     * Each init call runs exactly once per invocation, top to bottom. Moving a call changes which
     * subsystems are already set up when a later one initialises.
     */
    public static void init() {
        LOGGER.info("[NeroTrophies] common init");
        Services.init();
        NeroTrophiesConfig.init();
        NeroTrophiesTelemetry.init();
        ModDataComponents.init();
        ModBlocks.init();
        ModBlockEntities.init();
        ModItems.init();
        ModMenuTypes.init();
        ModParticles.init();
        ModCreativeTab.init();
        NeroTrophiesData.init();
        TrophyEngine.init();
        TrophyTriggers.init();
        TrophyNetwork.init();
        TrophyGallery.init();
        TrophyLinkModule.init();
    }

    /**
     * The engine ticks before the gallery on every server tick, with the same server instance.
     */
    public static void onServerTick(MinecraftServer server) {
        EngineServer.tick(server);
        TrophyGallery.tick(server);
    }

    /**
     * Clearing the static link event list after the engine stops keeps queued events from one
     * server out of the next server started in the same process.
     */
    public static void onServerStopped() {
        EngineServer.stopped();
        TrophyLinkModule.events().clear();
    }

    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        TrophyCommands.register(dispatcher);
    }
}
