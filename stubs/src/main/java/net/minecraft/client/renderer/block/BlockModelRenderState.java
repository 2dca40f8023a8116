// Stand-in for Minecraft's BlockModelRenderState: the block model to draw, as the block model resolver left it.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BlockModelRenderState {
    @Nullable
    BlockState blockState;
    @Nullable
    BlockDisplayContext displayContext;

    public void clear() {
        blockState = null;
        displayContext = null;
    }

    public boolean isEmpty() {
        return blockState == null;
    }

    /** The block state it was last updated with; null when cleared. */
    @Nullable
    public BlockState blockState() {
        return blockState;
    }

    /** Submits the block model, unless there is none. */
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int overlayCoords,
            int outlineColor) {
        if (blockState != null) {
            collector.submitBlockModel(poseStack, blockState, lightCoords, overlayCoords, outlineColor);
        }
    }
}
