/*
 * Registers the client side of the trophy blocks on NeoForge. Block entity renderers, cabinet menu
 * screens, block tint handlers and key mappings are added as registration listeners on the mod
 * bus. A per-tick hook on the game bus drives TrophyRenderClient after its init call here.
 */
package za.co.weldedor.nerotrophies.neoforge;

import java.util.List;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;

import za.co.weldedor.nerotrophies.client.render.CabinetRenderer;
import za.co.weldedor.nerotrophies.client.render.DisplayTints;
import za.co.weldedor.nerotrophies.client.render.PedestalRenderer;
import za.co.weldedor.nerotrophies.client.render.PlaqueRenderer;
import za.co.weldedor.nerotrophies.client.render.TrophyRenderClient;
import za.co.weldedor.nerotrophies.client.render.TrophyRenderer;
import za.co.weldedor.nerotrophies.client.screen.TrophyCabinetScreen;
import za.co.weldedor.nerotrophies.client.screen.TrophyKeys;
import za.co.weldedor.nerotrophies.registry.ModBlockEntities;
import za.co.weldedor.nerotrophies.registry.ModMenuTypes;

/**
 * NeoForge client renderer, menu screen, color-handler and key-mapping
 * registration.
 */
public final class NeoForgeTrophyClientContent {

    private NeoForgeTrophyClientContent() {
    }

    /**
     * Expects the mod event bus, since all four registration events below are posted there; only
     * the tick hook goes on the global NeoForge bus.
     */
    public static void init(IEventBus modBus) {
        TrophyRenderClient.init();

        // Each provider ignores the renderer context and builds a new renderer whenever NeoForge
        // asks for one.
        modBus.addListener((EntityRenderersEvent.RegisterRenderers event) -> {
            event.registerBlockEntityRenderer(ModBlockEntities.TROPHY.get(), ctx -> new TrophyRenderer());
            event.registerBlockEntityRenderer(ModBlockEntities.DISPLAY_PEDESTAL.get(), ctx -> new PedestalRenderer());
            event.registerBlockEntityRenderer(ModBlockEntities.TROPHY_CABINET.get(), ctx -> new CabinetRenderer());
            // Wall cabinets reuse the same renderer class as the floor cabinet, so both block
            // entity types must carry whatever data CabinetRenderer reads.
            event.registerBlockEntityRenderer(ModBlockEntities.WALL_CABINET.get(), ctx -> new CabinetRenderer());
            event.registerBlockEntityRenderer(ModBlockEntities.TROPHY_PLAQUE.get(), ctx -> new PlaqueRenderer());
        });

        modBus.addListener((RegisterMenuScreensEvent event) -> {
            event.register(ModMenuTypes.TROPHY_CABINET.get(),
                    (menu, inventory, title) -> new TrophyCabinetScreen(menu, inventory, title));
            // Both cabinet menu types open the same screen class, so the screen has to handle
            // either menu.
            event.register(ModMenuTypes.WALL_CABINET.get(),
                    (menu, inventory, title) -> new TrophyCabinetScreen(menu, inventory, title));
        });

        modBus.addListener((RegisterColorHandlersEvent.Block event) -> {
            // List.copyOf takes a snapshot of the tint sources at the moment the event fires and
            // throws if any entry is null.
            event.register(List.copyOf(DisplayTints.sources()), DisplayTints.blocks());
        });

        // Each key mapping returned by TrophyKeys.all() is passed to the event, in the order that
        // list yields them.
        modBus.addListener((RegisterKeyMappingsEvent event) -> TrophyKeys.all().forEach(event::register));

        // Runs after every client tick; TrophyRenderClient.init() is called at the top of this
        // method, before this listener is added, so init has always run before the first tick.
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> TrophyRenderClient.tick());
    }
}
