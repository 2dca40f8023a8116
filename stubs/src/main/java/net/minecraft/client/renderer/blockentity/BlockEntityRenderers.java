// Stand-in for Minecraft's BlockEntityRenderers: which renderer provider each block-entity type has.
package net.minecraft.client.renderer.blockentity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> PROVIDERS = new LinkedHashMap<>();

    private BlockEntityRenderers() {
    }

    /** Gives {@code type} its provider; a later registration for the same type replaces it. */
    public static <T extends BlockEntity, S extends BlockEntityRenderState> void register(
            BlockEntityType<? extends T> type, BlockEntityRendererProvider<T, S> provider) {
        PROVIDERS.put(type, provider);
    }

    /** A new renderer for every registered type. */
    public static Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> createEntityRenderers(
            BlockEntityRendererProvider.Context context) {
        Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> out = new LinkedHashMap<>();
        // A provider's exception escapes as it is, whereas Minecraft's wraps it in an
        // IllegalStateException that names the type.
        PROVIDERS.forEach((type, provider) -> out.put(type, provider.create(context)));
        return out;
    }

    /** The registered providers, in registration order. */
    public static Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> providers() {
        return Collections.unmodifiableMap(PROVIDERS);
    }
}
