package za.co.weldedor.nerotrophies.client.render.compat;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Minimal compatibility shim for versions that predate vanilla render-state submissions.
 *
 * <p>The public surface area is tiny and implemented on top of the vanilla
 * {@code ItemRenderer.renderStatic(...)} API.</p>
 */
public class ItemStackRenderState {
	/**
	 * A fresh instance submits nothing until update() supplies a non-empty stack.
	 */
	private ItemStack stack = ItemStack.EMPTY;
	private ItemDisplayContext context = ItemDisplayContext.FIXED;
	private Level level;
	private int seed;

	public void update(ItemStack stack, ItemDisplayContext context, Level level, int seed) {
		this.stack = stack;
		this.context = context;
		this.level = level;
		this.seed = seed;
	}

	public void clear() {
		// Only the stack is reset; context, level and seed keep their old values, which is
		// harmless because submit skips empty stacks.
		this.stack = ItemStack.EMPTY;
	}

	public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
		// An empty stack draws nothing, so clear() is enough to hide the item.
		if (this.stack.isEmpty()) return;

		Minecraft.getInstance().getItemRenderer().renderStatic(
				this.stack,
				this.context,
				light,
				overlay,
				poseStack,
				collector.buffers(),
				this.level,
				this.seed
		);
	}
}
