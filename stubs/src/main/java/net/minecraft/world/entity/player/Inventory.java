// Stand-in for Minecraft's Inventory: a player's 36 main slots, the first nine the hotbar.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;

    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    private int selected;

    public int getContainerSize() {
        return items.size();
    }

    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        this.selected = slot;
    }

    public ItemStack getSelectedItem() {
        return items.get(selected);
    }

    /**
     * Puts the stack into matching stacks first, then into empty slots; the given stack shrinks by
     * what went in. True when all of it went in.
     */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack here = items.get(i);
            if (!here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) {
                int moved = Math.min(stack.getCount(), here.getMaxStackSize() - here.getCount());
                if (moved > 0) {
                    here.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.split(stack.getMaxStackSize()));
            }
        }
        return stack.isEmpty();
    }

}
