/*
 * Single-slot displays keep one item in slot 0 of their DisplayBlockEntity. insert is for
 * subclasses to call: it puts the held stack, passed through DisplayContents.normalise, into an
 * empty slot. An empty-hand use takes the item back out through DisplayBlock.give.
 */
package za.co.weldedor.nerotrophies.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.nerotrophies.blockentity.DisplayBlockEntity;
import za.co.weldedor.nerotrophies.blockentity.DisplayContents;

/** Shared insert/take handling for the single-stack display blocks. */
public abstract class SingleDisplayBlock extends DisplayBlock {
  protected SingleDisplayBlock(BlockBehaviour.Properties properties) {
    super(properties);
  }

  /**
   * Returns SUCCESS on both sides when slot 0 is empty and the entity accepts the stack, but only
   * the server changes the slot. In creative mode (instabuild) the held stack keeps its count;
   * otherwise it loses one.
   */
  protected Use insert(ItemStack stack, Level level, BlockPos pos, Player player) {
    if (level.getBlockEntity(pos) instanceof DisplayBlockEntity display
        && display.getItem(0).isEmpty() && display.accepts(0, stack)) {
      if (!level.isClientSide()) {
        display.setItem(0, DisplayContents.normalise(stack));
        DisplaySounds.play(level, pos, DisplaySounds.PEDESTAL_SET);
        if (!player.getAbilities().instabuild) {
          stack.shrink(1);
        }
      }
      return Use.SUCCESS;
    }
    return Use.PASS;
  }

  /**
   * Removes whatever is in slot 0 and gives it to the main hand, or else to the inventory, or else
   * drops it. PASS when the slot is empty.
   */
  @Override
  protected Use useEmpty(BlockState state, Level level, BlockPos pos, Player player) {
    if (level.getBlockEntity(pos) instanceof DisplayBlockEntity display
        && !display.getItem(0).isEmpty()) {
      if (!level.isClientSide()) {
        give(player, InteractionHand.MAIN_HAND, display.removeItem(0));
      }
      return Use.SUCCESS;
    }
    return Use.PASS;
  }
}
