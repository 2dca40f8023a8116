// Stand-in for Minecraft's Player: a player's profile, inventory, hands and statistics.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private ItemStack offhand = ItemStack.EMPTY;
    /** The menu the player has open; null while only their own inventory is. */
    @Nullable
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, GameProfile gameProfile) {
        super(level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.id());
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : offhand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.setItem(inventory.getSelectedSlot(), stack);
        } else {
            offhand = stack;
        }
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    @Override
    public float getEyeHeight() {
        // Fixed for every pose, unlike Minecraft, where a crouching or swimming player's eyes sit
        // lower.
        return 1.62F;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.name());
    }

    public abstract boolean isCreative();

    public abstract void sendSystemMessage(Component message);

    public void displayClientMessage(Component message, boolean actionBar) {
        // actionBar is ignored here, so every message goes to sendSystemMessage, unlike Minecraft,
        // where a server player shows action-bar messages above the hotbar.
        sendSystemMessage(message);
    }

    /** How far from the eyes a player can reach a block. */
    public double blockInteractionRange() {
        // Fixed, unlike Minecraft, which reads the player's block interaction range attribute.
        return 4.5;
    }

    /** Whether the block at {@code pos} is within reach, with {@code buffer} blocks to spare. */
    public boolean canInteractWithBlock(BlockPos pos, double buffer) {
        double range = blockInteractionRange() + buffer;
        AABB block = new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
        return block.distanceToSqr(getEyePosition()) < range * range;
    }

    public void awardStat(Stat<?> stat, int amount) {
    }

    public void awardStat(Stat<?> stat) {
        awardStat(stat, 1);
    }
}
