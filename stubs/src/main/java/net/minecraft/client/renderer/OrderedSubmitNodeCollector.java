// Stand-in for Minecraft's OrderedSubmitNodeCollector: takes what a renderer asks to draw, within one draw order.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public interface OrderedSubmitNodeCollector {
    /** Geometry the renderer writes itself, vertex by vertex, drawn with {@code renderType}. */
    void submitCustomGeometry(PoseStack poseStack, RenderType renderType,
            SubmitNodeCollector.CustomGeometryRenderer renderer);

    /** Text at (x, y) in the pose's space. */
    void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
            Font.DisplayMode displayMode, int lightCoords, int color, int backgroundColor, int outlineColor);

    /** An item's model. */
    void submitItem(PoseStack poseStack, ItemStack stack, ItemDisplayContext displayContext, int lightCoords,
            int overlayCoords, int outlineColor);

    /** A block state's model. */
    void submitBlockModel(PoseStack poseStack, BlockState state, int lightCoords, int overlayCoords,
            int outlineColor);
}
