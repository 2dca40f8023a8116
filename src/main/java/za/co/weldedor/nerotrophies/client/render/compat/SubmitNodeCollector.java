package za.co.weldedor.nerotrophies.client.render.compat;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Collector whose primitives all draw immediately into the wrapped
 * {@link MultiBufferSource}.
 */
public final class SubmitNodeCollector {
    /**
     * Only forwarded to; this class never flushes or replaces it.
     */
    private final MultiBufferSource buffers;

    public SubmitNodeCollector(MultiBufferSource buffers) {
        this.buffers = buffers;
    }

    /** The {@link MultiBufferSource} everything here draws to. */
    public MultiBufferSource buffers() {
        return buffers;
    }

    /**
     * Does nothing: in immediate mode draw order is call order.
     */
    public SubmitNodeCollector order(int ignored) {
        // Returns this so calls can be chained. The argument has no effect.
        return this;
    }

    /** Hands the renderer the current pose and a buffer of the given render type. */
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        // The renderer runs inside this call, so the pose stack must already hold the pose for
        // this geometry.
        renderer.render(poseStack.last(), buffers.getBuffer(renderType));
    }

    /** Draws text with the game font at the current pose. */
    public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text,
                           boolean dropShadow, Font.DisplayMode displayMode,
                           int lightCoords, int color, int backgroundColor, int outlineColor) {
        Minecraft minecraft = Minecraft.getInstance();
        // x and y are offsets applied on top of the current pose.
        minecraft.font.drawInBatch(text, x, y, color, dropShadow,
                poseStack.last().pose(), buffers, displayMode, backgroundColor, lightCoords);
    }

    /** Draws a single block state at the current pose. */
    public void submitBlock(PoseStack poseStack, BlockState blockState, int lightCoords,
                            int overlayCoords, int outlineColor) {
        Minecraft.getInstance().getBlockRenderer().renderSingleBlock(
                blockState, poseStack, buffers, lightCoords, overlayCoords);
    }

    /**
     * Callback for submitCustomGeometry. It runs inside that call with the buffer for the
     * requested render type.
     */
    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }
}
