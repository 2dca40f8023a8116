// Stand-in for Minecraft's BlockEntityRendererProvider: makes a block-entity renderer from the client's shared parts.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
    BlockEntityRenderer<T, S> create(Context context);

    /** What a renderer may take when it is made. */
    record Context(BlockEntityRenderDispatcher blockEntityRenderDispatcher, ItemModelResolver itemModelResolver) {
    }
}
