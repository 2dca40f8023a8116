// Stand-in for Minecraft's Inventory: a player's 36 main slots, the first nine the hotbar.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;

    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    private int selected;

    @Override
    public int getContainerSize() {
        // Always 36 here, with no armor or offhand slots, unlike Minecraft, whose inventory counts
        // those too.
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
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
        // Fills from slot 0 up, unlike Minecraft, which tries the selected slot and the offhand
        // first.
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

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = items.get(slot);
        if (stack.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = stack.split(amount);
        if (stack.isEmpty()) {
            items.set(slot, ItemStack.EMPTY);
        }
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = items.get(slot);
        items.set(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void clearContent() {
        items.clear();
    }
}
