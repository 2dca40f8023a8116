// Stand-in for Fabric API's BlockEntityRendererRegistry: gives block-entity types their renderer providers.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityRendererRegistry {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> REGISTERED = new LinkedHashMap<>();

    private BlockEntityRendererRegistry() {
    }

    /** Registers the provider with the game's block-entity renderers. */
    public static <E extends BlockEntity, S extends BlockEntityRenderState> void register(
            BlockEntityType<? extends E> type, BlockEntityRendererProvider<E, S> provider) {
        REGISTERED.put(type, provider);
        BlockEntityRenderers.register(type, provider);
    }

    /** What was registered through this registry, in order. */
    public static Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> registered() {
        return Collections.unmodifiableMap(REGISTERED);
    }
}
