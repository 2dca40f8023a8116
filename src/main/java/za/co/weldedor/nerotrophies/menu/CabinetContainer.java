/*
 * Adapts a cabinet block entity to the Container interface, so menu slots read and write the
 * cabinet directly instead of a separate copy of its contents. Each slot holds at most one item.
 * Removals ignore the requested amount except to reject zero or less, and placed stacks pass
 * through DisplayContents.normalise before they are stored.
 */
package za.co.weldedor.nerotrophies.menu;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import za.co.weldedor.nerotrophies.blockentity.CabinetBlockEntity;
import za.co.weldedor.nerotrophies.blockentity.DisplayContents;

/** The cabinet block entity wrapped directly as a menu {@link Container}. */
final class CabinetContainer implements Container {
    private final CabinetBlockEntity cabinet;

    CabinetContainer(CabinetBlockEntity cabinet) {
        this.cabinet = cabinet;
    }

    @Override
    public int getContainerSize() {
        return cabinet.size();
    }

    @Override
    public boolean isEmpty() {
        return cabinet.isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        return cabinet.getItem(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // An amount of zero or less removes nothing. Any positive amount is delegated without the
        // count, because a slot never holds more than one item.
        return amount <= 0 ? ItemStack.EMPTY : cabinet.removeItem(slot);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return cabinet.removeItem(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Empty stacks are stored as ItemStack.EMPTY, so normalise only ever sees non-empty
        // stacks.
        cabinet.setItem(slot, stack.isEmpty() ? ItemStack.EMPTY : DisplayContents.normalise(stack));
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return cabinet.accepts(slot, stack);
    }

    @Override
    public void setChanged() {
        cabinet.setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(cabinet, player);
    }

    @Override
    public void clearContent() {
        // Removes each slot in turn and discards what comes out.
        for (int i = 0; i < cabinet.size(); i++) {
            cabinet.removeItem(i);
        }
    }
}
