// Stand-in for Minecraft's Container: numbered item slots.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface Container extends Clearable {
    /** How much further than their reach a player may stand from a container block in use. */
    float DEFAULT_DISTANCE_BUFFER = 4.0F;

    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int slot);

    /** Takes up to {@code amount} from a slot. */
    ItemStack removeItem(int slot, int amount);

    /** Empties a slot without telling anyone. */
    ItemStack removeItemNoUpdate(int slot);

    void setItem(int slot, ItemStack stack);

    default int getMaxStackSize() {
        return 99;
    }

    default int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    void setChanged();

    boolean stillValid(Player player);

    default boolean canPlaceItem(int slot, ItemStack stack) {
        return true;
    }

    default void startOpen(Player player) {
    }

    default void stopOpen(Player player) {
    }

    /** The block entity is still in place and the player near enough to use it. */
    static boolean stillValidBlockEntity(BlockEntity entity, Player player) {
        return stillValidBlockEntity(entity, player, DEFAULT_DISTANCE_BUFFER);
    }

    static boolean stillValidBlockEntity(BlockEntity entity, Player player, float buffer) {
        var level = entity.getLevel();
        return level != null && level.getBlockEntity(entity.getBlockPos()) == entity
                && player.canInteractWithBlock(entity.getBlockPos(), buffer);
    }
}
