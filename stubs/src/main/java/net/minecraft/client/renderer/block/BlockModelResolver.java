// Stand-in for Minecraft's BlockModelResolver: fills a block model render state from a block state (no models are baked).
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelResolver {
    private final ModelManager modelManager;

    public BlockModelResolver(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    public ModelManager modelManager() {
        return modelManager;
    }

    /** Sets {@code state} to show {@code blockState}'s model. */
    public void update(BlockModelRenderState state, BlockState blockState, BlockDisplayContext displayContext) {
        state.blockState = blockState;
        state.displayContext = displayContext;
    }
}
