// Stand-in for Minecraft's Item: one kind of item, registered under an id.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    /** The item of each block that has one. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final int maxStackSize;
    private final String descriptionId;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.descriptionId = properties.descriptionId;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    /** Use on a block; PASS lets the plain use run next. */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Use in the air (or after a use on a block passed). */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Always PASS in this stub, unlike Minecraft, where the base item starts eating or
        // drinking a consumable stack and equips a stack that can be worn.
        return InteractionResult.PASS;
    }

    /** Adds the stack's tooltip lines after its name. */
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
    }

    /** What a tooltip is built with; the stand-ins need nothing from it. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public static class Properties {
        private int maxStackSize = 64;
        private ResourceKey<Item> id;
        private String descriptionId;

        public Properties setId(ResourceKey<Item> key) {
            this.id = key;
            this.descriptionId = "item." + key.identifier().getNamespace() + "." + key.identifier().getPath();
            return this;
        }

        public Properties stacksTo(int size) {
            this.maxStackSize = size;
            return this;
        }

        /** Takes the name from the block of the same id. */
        public Properties useBlockDescriptionPrefix() {
            Identifier name = id.identifier();
            this.descriptionId = "block." + name.getNamespace() + "." + name.getPath();
            return this;
        }
    }
}
