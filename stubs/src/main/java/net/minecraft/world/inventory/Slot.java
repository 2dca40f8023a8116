// Stand-in for Minecraft's Slot: one container slot shown in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    /** The slot's index in its menu, set when the menu adds it. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getContainerSlot() {
        return slot;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    /** Set because a player put the stack here. */
    public void setByPlayer(ItemStack stack) {
        set(stack);
    }

    public void setChanged() {
        container.setChanged();
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    public ItemStack remove(int amount) {
        return container.removeItem(slot, amount);
    }

    public void onTake(Player player, ItemStack stack) {
        setChanged();
    }

    /** Puts up to {@code increment} of {@code stack} in; returns what is left of it. */
    public ItemStack safeInsert(ItemStack stack, int increment) {
        if (stack.isEmpty() || !mayPlace(stack)) {
            return stack;
        }
        ItemStack here = getItem();
        int room = getMaxStackSize(stack) - here.getCount();
        int count = Math.min(Math.min(increment, stack.getCount()), room);
        if (count <= 0) {
            return stack;
        }
        if (here.isEmpty()) {
            setByPlayer(stack.split(count));
        } else if (ItemStack.isSameItemSameComponents(here, stack)) {
            stack.shrink(count);
            here.grow(count);
            setByPlayer(here);
        }
        return stack;
    }

    public ItemStack safeInsert(ItemStack stack) {
        return safeInsert(stack, stack.getCount());
    }

    public boolean isActive() {
        return true;
    }
}
