// Stand-in for Minecraft's Containers: drops items into the world as item entities.
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {
    }

    /** Drops the whole stack at the point, split into stacks no larger than the item allows. */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        while (!stack.isEmpty()) {
            // Drops full stacks at the exact point without motion, unlike Minecraft, which splits
            // into random amounts with random offsets and speeds.
            ItemStack part = stack.split(Math.max(1, stack.getMaxStackSize()));
            level.addFreshEntity(new ItemEntity(level, x, y, z, part));
        }
    }

    public static void dropContents(Level level, double x, double y, double z, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            dropItemStack(level, x, y, z, container.removeItemNoUpdate(i));
        }
    }
}
