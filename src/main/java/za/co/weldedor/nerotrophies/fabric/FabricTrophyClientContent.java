package za.co.weldedor.nerotrophies.fabric;

import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.BlockColorRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.client.gui.screens.MenuScreens;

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
 * Fabric's client-content wiring: block-entity renderers, menu screens, block
 * colours, key mappings and the client tick hook, all registered from one
 * {@code register()} called by {@link NeroTrophiesFabricClient}.
 */
public final class FabricTrophyClientContent {
    private FabricTrophyClientContent() {}

    public static void register() {
        // Runs before any renderer, screen or tick hook below is registered.
        TrophyRenderClient.init();
        // Each factory ignores its context and builds a new renderer.
        BlockEntityRendererRegistry.register(ModBlockEntities.TROPHY.get(), ctx -> new TrophyRenderer());
        BlockEntityRendererRegistry.register(ModBlockEntities.DISPLAY_PEDESTAL.get(), ctx -> new PedestalRenderer());
        BlockEntityRendererRegistry.register(ModBlockEntities.TROPHY_CABINET.get(), ctx -> new CabinetRenderer());
        // the wall cabinet uses the same renderer as the standing cabinet
        BlockEntityRendererRegistry.register(ModBlockEntities.WALL_CABINET.get(), ctx -> new CabinetRenderer());
        BlockEntityRendererRegistry.register(ModBlockEntities.TROPHY_PLAQUE.get(), ctx -> new PlaqueRenderer());
        MenuScreens.register(
                ModMenuTypes.TROPHY_CABINET.get(),
                (menu, inventory, title) -> new TrophyCabinetScreen(menu, inventory, title));
        // the wall cabinet menu opens the same screen
        MenuScreens.register(
                ModMenuTypes.WALL_CABINET.get(),
                (menu, inventory, title) -> new TrophyCabinetScreen(menu, inventory, title));
        // block tints from the shared DisplayTints data
        BlockColorRegistry.register(List.copyOf(DisplayTints.sources()), DisplayTints.blocks());
        layers(); // nothing to register
        // Every mapping that TrophyKeys lists is registered during client init.
        TrophyKeys.all().forEach(KeyMappingHelper::registerKeyMapping);
        // Render-client state moves forward once, at the end of every client tick.
        ClientTickEvents.END_CLIENT_TICK.register(mc -> TrophyRenderClient.tick());
    }

    private static void layers() {}
}
