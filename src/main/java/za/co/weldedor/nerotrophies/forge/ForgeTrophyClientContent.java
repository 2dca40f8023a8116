/*
 * Wires the client-only trophy content onto Forge event buses, so that screens, block entity
 * renderers, block tints, key mappings and per-tick render updates are hooked in once the matching
 * events fire. Only init is public, and it must be called once during client mod construction.
 * Most listeners go on each event's own static BUS. The screen factories instead go through the
 * mod bus group's client setup event.
 */
package za.co.weldedor.nerotrophies.forge;

import java.util.List;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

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

/** Registers the client-only content (screens, renderers, tints, keys) on the Forge event buses. */
public final class ForgeTrophyClientContent {

    private ForgeTrophyClientContent() {}

    /**
     * Both cabinet menu types open the same TrophyCabinetScreen class, so any screen change
     * affects both. This runs inside enqueueWork, which defers it to the main thread instead of
     * the parallel setup worker.
     */
    private static void screens() {
        MenuScreens.register(ModMenuTypes.TROPHY_CABINET.get(),
                (menu, inventory, title) -> new TrophyCabinetScreen(menu, inventory, title));
        MenuScreens.register(ModMenuTypes.WALL_CABINET.get(),
                (menu, inventory, title) -> new TrophyCabinetScreen(menu, inventory, title));
    }

    /**
     * Each factory ignores the render context and builds a fresh renderer. The floor and wall
     * cabinets share CabinetRenderer, so a change there reaches both.
     */
    private static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.TROPHY.get(), ctx -> new TrophyRenderer());
        event.registerBlockEntityRenderer(ModBlockEntities.DISPLAY_PEDESTAL.get(), ctx -> new PedestalRenderer());
        event.registerBlockEntityRenderer(ModBlockEntities.TROPHY_CABINET.get(), ctx -> new CabinetRenderer());
        event.registerBlockEntityRenderer(ModBlockEntities.WALL_CABINET.get(), ctx -> new CabinetRenderer());
        event.registerBlockEntityRenderer(ModBlockEntities.TROPHY_PLAQUE.get(), ctx -> new PlaqueRenderer());
    }

    /**
     * List.copyOf takes an unmodifiable snapshot of the tint sources before registration, and it
     * throws if any element is null.
     */
    private static void colours(RegisterColorHandlersEvent.Block event) {
        event.register(List.copyOf(DisplayTints.sources()), DisplayTints.blocks());
    }

    /**
     * TrophyRenderClient.init runs immediately. The remaining calls only add listeners. Key
     * mappings are drawn from TrophyKeys.all at registration time, and TrophyRenderClient.tick
     * runs in the Post phase of every client tick.
     */
    public static void init(BusGroup modBus) {
        TrophyRenderClient.init();
        EntityRenderersEvent.RegisterRenderers.BUS.addListener(ForgeTrophyClientContent::renderers);
        FMLClientSetupEvent.getBus(modBus).addListener(event -> event.enqueueWork(ForgeTrophyClientContent::screens));
        RegisterColorHandlersEvent.Block.BUS.addListener(ForgeTrophyClientContent::colours);
        RegisterKeyMappingsEvent.BUS.addListener(event -> TrophyKeys.all().forEach(event::register));
        TickEvent.ClientTickEvent.Post.BUS.addListener(event -> TrophyRenderClient.tick());
    }
}
