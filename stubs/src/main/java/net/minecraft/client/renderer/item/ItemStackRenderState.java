// Stand-in for Minecraft's ItemStackRenderState: the item to draw, as the item model resolver left it.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemStackRenderState {
    ItemStack stack = ItemStack.EMPTY;
    ItemDisplayContext displayContext = ItemDisplayContext.NONE;
    int seed;

    public void clear() {
        stack = ItemStack.EMPTY;
        displayContext = ItemDisplayContext.NONE;
        seed = 0;
    }

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    /** The (copied) stack it was last updated with; empty when cleared. */
    public ItemStack stack() {
        return stack;
    }

    public ItemDisplayContext displayContext() {
        return displayContext;
    }

    public int seed() {
        return seed;
    }

    /** Submits the item, unless there is none. */
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int overlayCoords,
            int outlineColor) {
        if (!isEmpty()) {
            collector.submitItem(poseStack, stack, displayContext, lightCoords, overlayCoords, outlineColor);
        }
    }
}
