package za.co.weldedor.nerotrophies.block;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.registry.ModDataComponents;

/**
 * Item form of a trophy block. Keeps the block item's placement behaviour while
 * deriving a per-item name and tooltip from the {@link TrophyStamp} component.
 * Name/tooltip resolution delegates to {@link TrophyItemHooks}.
 */
public class TrophyItem extends BlockItem {

    public TrophyItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        // Stacks without a TROPHY component are unstamped and keep the block item's registered
        // name.
        TrophyStamp stamp = stack.get(ModDataComponents.TROPHY.get());
        if (stamp == null) {
            return super.getName(stack);
        }
        // The title key comes from the replaceable trophyTitle hook. With the default hook, id
        // ns:a/b gives the key "trophy.ns.a.b.title".
        return Component.translatable(TrophyItemHooks.trophyTitle.apply(stamp.trophy()));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
            Consumer<Component> out, TooltipFlag flag) {
        // The base lines come first and the hook's lines are appended after them. The default hook
        // adds nothing.
        super.appendHoverText(stack, context, display, out, flag);
        TrophyItemHooks.trophyTooltip.accept(stack, out);
    }
}
