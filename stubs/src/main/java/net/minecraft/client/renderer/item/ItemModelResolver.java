// Stand-in for Minecraft's ItemModelResolver: fills an item render state from a stack (no models are baked).
package net.minecraft.client.renderer.item;

import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ItemModelResolver {
    private final ModelManager modelManager;

    public ItemModelResolver(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    public ModelManager modelManager() {
        return modelManager;
    }

    /** Sets {@code state} to show {@code stack} in {@code displayContext}; an empty stack clears it. */
    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext displayContext,
            @Nullable Level level, @Nullable LivingEntity owner, int seed) {
        state.clear();
        if (stack.isEmpty()) {
            return;
        }
        // Only the stack, context and seed are kept, whereas Minecraft's resolver looks up the
        // item's model to fill the state.
        state.stack = stack.copy();
        state.displayContext = displayContext;
        state.seed = seed;
    }
}
