/*
 * Starts a world through TestWorlds and reads back what the Fabric client setup put in each
 * registry: one renderer provider per display block entity type, the tint sources, the book key,
 * the wall cabinet's screen, and a particle for each of the mod's five particle types. Every check
 * reads a registry after start, so the test depends only on start having run. The finally block
 * closes any open screen before it stops the host, so the shared client instance is left with no
 * screen for later tests.
 */
package za.co.weldedor.nerotrophies.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.BlockColorRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.client.particle.TrophyParticle;
import za.co.weldedor.nerotrophies.client.render.CabinetRenderer;
import za.co.weldedor.nerotrophies.client.render.DisplayTints;
import za.co.weldedor.nerotrophies.client.render.PedestalRenderer;
import za.co.weldedor.nerotrophies.client.render.PlaqueRenderer;
import za.co.weldedor.nerotrophies.client.render.TrophyRenderer;
import za.co.weldedor.nerotrophies.client.screen.TrophyCabinetScreen;
import za.co.weldedor.nerotrophies.client.screen.TrophyKeys;
import za.co.weldedor.nerotrophies.registry.ModBlockEntities;
import za.co.weldedor.nerotrophies.registry.ModMenuTypes;
import za.co.weldedor.nerotrophies.registry.ModParticles;

/** What Fabric's client entry point registers: renderers, menu screens, tints, the key and particles. */
class FabricClientContentTest {
    @Test
    void theClientEntryPointRegistersTheClientContent() {
        final Host host = TestWorlds.start();
        try {
            // Each provider is built with a null context and only the class of the result is
            // compared. Both cabinet types map to CabinetRenderer, so the expected list names it
            // twice, in the same order as the block entity types.
            final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> renderers = BlockEntityRendererRegistry.registered();
            assertEquals(List.of(TrophyRenderer.class, PedestalRenderer.class, CabinetRenderer.class, CabinetRenderer.class,
                    PlaqueRenderer.class), List.of(ModBlockEntities.TROPHY, ModBlockEntities.DISPLAY_PEDESTAL,
                    ModBlockEntities.TROPHY_CABINET, ModBlockEntities.WALL_CABINET, ModBlockEntities.TROPHY_PLAQUE)
                    .stream().map(type -> renderers.get(type.get()).create(null).getClass()).toList());

            // The tinted blocks are compared as lists, so the registry's key order must follow
            // DisplayTints.blocks(). Every registered color source must then equal
            // DisplayTints.sources().
            assertEquals(Arrays.asList(DisplayTints.blocks()), List.copyOf(BlockColorRegistry.registered().keySet()));
            assertTrue(BlockColorRegistry.registered().values().stream().allMatch(DisplayTints.sources()::equals));
            assertTrue(Arrays.asList(Minecraft.getInstance().options.keyMappings).contains(TrophyKeys.OPEN_BOOK));

            // The wall cabinet's menu opens the cabinet screen too.
            final TrophyCabinetScreen screen = (TrophyCabinetScreen) MenuScreens.create(ModMenuTypes.WALL_CABINET.get(),
                    Minecraft.getInstance(), 7, Component.literal("Wall Cabinet"));
            // The cast throws if the wall cabinet's menu type opens some other screen class, and
            // isWall is read from the menu that screen wraps.
            assertTrue(screen.getMenu().isWall());

            // Each particle is created at (0.5, 65, 0.5) with zero velocity. A type with no
            // provider would not yield a TrophyParticle, and assertInstanceOf would fail.
            for (final var type : List.of(ModParticles.TROPHY_SPARK, ModParticles.TROPHY_GLINT, ModParticles.TROPHY_SHARD,
                    ModParticles.TROPHY_RING, ModParticles.TROPHY_MOTE)) {
                assertInstanceOf(TrophyParticle.class,
                        Minecraft.getInstance().particleEngine.createParticle(type.get(), 0.5, 65, 0.5, 0, 0, 0));
            }
        } finally {
            // The screen is cleared before stop so the client instance, shared across tests,
            // starts the next test with nothing open.
            Minecraft.getInstance().gui.setScreen(null);
            host.stop();
        }
    }
}
