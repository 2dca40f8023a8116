package za.co.weldedor.nerotrophies.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotrophies.blockentity.DisplayBlockEntity;

/**
 * Directional display block over a {@link DisplayBlockEntity}: horizontal facing and a
 * shared interaction frame. Right-click with a finish material (Nero Alloy, Starsteel, Void
 * Crystal, Plasma Glass, or a vanilla dye for an accent finish) sets the block's finish;
 * shift-right-click clears it; anything else falls to the per-type item logic.
 */
public abstract class DisplayBlock extends BaseEntityBlock {
  /** Result of item/empty interactions; mapped to the platform's interaction result. */
  protected enum Use { PASS, SUCCESS, CONSUME }

  /**
   * The constructor calls the overridable defaults(). Subclass fields are not set yet at this
   * point, so overrides may only use static state properties. Each property they set must also be
   * added in createBlockStateDefinition, or setValue throws.
   */
  protected DisplayBlock(BlockBehaviour.Properties properties) {
    super(properties);
    registerDefaultState(defaults(stateDefinition.any()));
  }

  /** Default state hook so subs can assign their props: {@code super.defaults(state).setValue(X,…)}. */
  protected BlockState defaults(BlockState state) {
    return state.setValue(DisplayProps.FACING, Direction.NORTH);
  }

  // Subclasses call super.createBlockStateDefinition(builder), then add their own state properties.
  @Override
  protected void createBlockStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<net.minecraft.world.level.block.Block,
      BlockState> builder) {
    builder.add(DisplayProps.FACING);
  }

  protected abstract BlockEntityType<? extends DisplayBlockEntity> displayType();

  /** Whether finish materials can be applied to and cleared from this block. */
  protected boolean tintable() {
    return true;
  }

  @Override
  public BlockState getStateForPlacement(BlockPlaceContext context) {
    // The block faces the placing player: the opposite of the horizontal direction they look in.
    return defaultBlockState().setValue(DisplayProps.FACING,
        context.getHorizontalDirection().getOpposite());
  }

  @Override
  protected BlockState rotate(BlockState state, Rotation rotation) {
    return state.setValue(DisplayProps.FACING, rotation.rotate(state.getValue(DisplayProps.FACING)));
  }

  @Override
  protected BlockState mirror(BlockState state, Mirror mirror) {
    // Mirroring is done as the rotation that mirror implies for the current facing, so only FACING
    // changes.
    return state.rotate(mirror.getRotation(state.getValue(DisplayProps.FACING)));
  }

  @Override
  protected RenderShape getRenderShape(BlockState state) {
    return RenderShape.MODEL;
  }

  @Override
  @Nullable
  public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
      BlockEntityType<T> type) {
    // The ticker runs only on the server and only for this block's own entity type. The type check
    // is what makes the cast to DisplayBlockEntity hold.
    return !level.isClientSide() && type == displayType()
        ? (lvl, pos, st, be) -> DisplayBlockEntity.serverTick(lvl, pos, st, (DisplayBlockEntity) be)
        : null;
  }

  /** Per-type item interaction (insert). Passes by default. */
  protected Use useWith(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
      InteractionHand hand) {
    return Use.PASS;
  }

  /** Per-type empty-hand interaction (open menu / remove item). Passes by default. */
  protected Use useEmpty(BlockState state, Level level, BlockPos pos, Player player) {
    return Use.PASS;
  }

  private Use handleItem(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
      InteractionHand hand) {
    // A finish material always wins over the per-type insert. When tintable() is false, every item
    // goes straight to useWith.
    java.util.Optional<Identifier> finish = tintable() ? FinishRules.finishFor(stack)
        : java.util.Optional.empty();
    if (finish.isPresent()) {
      // Only the server changes the finish. The client still returns SUCCESS so the hand swings.
      // The material stack is never shrunk.
      if (!level.isClientSide() && level.getBlockEntity(pos) instanceof DisplayBlockEntity display) {
        display.setFinish(finish);
        actionBar(player, Component.translatable("nerotrophies.finish.set"));
      }
      return Use.SUCCESS;
    }
    return useWith(stack, state, level, pos, player, hand);
  }

  @Override
  protected net.minecraft.world.InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
      Player player, net.minecraft.world.phys.BlockHitResult hit) {
    // Sneaking with an empty hand on a tintable block always returns SUCCESS, even when there is
    // no finish to clear. So useEmpty never runs while sneaking there.
    if (player.isShiftKeyDown() && tintable()) {
      if (!level.isClientSide() && level.getBlockEntity(pos) instanceof DisplayBlockEntity display
          && display.finish().isPresent()) {
        display.setFinish(java.util.Optional.empty());
        actionBar(player, Component.translatable("nerotrophies.finish.cleared"));
      }
      return net.minecraft.world.InteractionResult.SUCCESS;
    }
    return switch (useEmpty(state, level, pos, player)) {
      case SUCCESS -> net.minecraft.world.InteractionResult.SUCCESS;
      case CONSUME -> net.minecraft.world.InteractionResult.CONSUME;
      default -> net.minecraft.world.InteractionResult.PASS;
    };
  }

  @Override
  protected net.minecraft.world.InteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
      BlockPos pos, Player player, InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
    return switch (handleItem(stack, state, level, pos, player, hand)) {
      case SUCCESS -> net.minecraft.world.InteractionResult.SUCCESS;
      case CONSUME -> net.minecraft.world.InteractionResult.CONSUME;
      // PASS maps to TRY_WITH_EMPTY_HAND, so the game then calls useWithoutItem. Holding a
      // non-finish item still reaches the empty-hand action.
      default -> net.minecraft.world.InteractionResult.TRY_WITH_EMPTY_HAND;
    };
  }

  /** Runs after the block is removed; the cabinet refreshes its neighbours here. */
  protected void afterRemoved(ServerLevel level, BlockPos pos, BlockState oldState) {}

  @Override
  protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos,
      boolean movedByPiston) {
    // Neighbours are updated first; the subclass hook runs after that.
    super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    afterRemoved(level, pos, state);
  }

  /** Hands a removed item back: the hand if it is empty, else the inventory, else it drops. */
  protected static void give(Player player, InteractionHand hand, ItemStack stack) {
    // Inventory.add shrinks the stack by what fits. Only the leftover, if any, is dropped at the
    // player's feet.
    if (player.getItemInHand(hand).isEmpty()) {
      player.setItemInHand(hand, stack);
    } else if (!player.getInventory().add(stack) && !stack.isEmpty()) {
      net.minecraft.world.Containers.dropItemStack(player.level(), player.getX(), player.getY(),
          player.getZ(), stack);
    }
  }

  /** Sends an action-bar message to a server player. */
  public static void actionBar(Player player, Component message) {
    // Only server players get the message; on the client this does nothing.
    if (player instanceof net.minecraft.server.level.ServerPlayer server) {
      server.sendSystemMessage(message, true);
    }
  }
}
