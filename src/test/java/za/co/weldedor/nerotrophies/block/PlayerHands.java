package za.co.weldedor.nerotrophies.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import standin.host.Host;
import za.co.weldedor.nerolandcore.trophy.AwardSource;
import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerotrophies.data.TrophyState;
import za.co.weldedor.nerotrophies.engine.ClaimService;
import za.co.weldedor.nerotrophies.menu.CabinetMenu;

/** A player's right-click as the server handles it, and the trophies and blocks the tests need. */
public final class PlayerHands {
    private PlayerHands() {
    }

    /**
     * A right-click with the main hand on one face of a block, in the server's order: the block's
     * use with the item (not while sneaking with an item), its empty-hand use when that passes, then
     * the item's own use on the block.
     */
    public static InteractionResult click(final ServerPlayer player, final BlockPos pos, final Direction face) {
        final Level level = player.level();
        final BlockHitResult hit = BlockHitResult.onFace(pos, face);
        final ItemStack stack = player.getMainHandItem();
        final BlockState state = level.getBlockState(pos);
        if (!(player.isShiftKeyDown() && !stack.isEmpty())) {
            final InteractionResult withItem = state.useItemOn(stack, level, player, InteractionHand.MAIN_HAND, hit);
            if (withItem.consumesAction()) {
                return withItem;
            }
            if (withItem == InteractionResult.TRY_WITH_EMPTY_HAND) {
                final InteractionResult empty = state.useWithoutItem(level, player, hit);
                if (empty.consumesAction()) {
                    return empty;
                }
            }
        }
        return stack.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    /** Puts {@code stack} in the main hand (the selected hotbar slot). */
    public static void hold(final ServerPlayer player, final ItemStack stack) {
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), stack);
    }

    /** Places the block item {@code stack} against {@code face} of a stone at {@code against}; the new position. */
    public static BlockPos place(final ServerPlayer player, final ItemStack stack, final BlockPos against,
            final Direction face) {
        if (player.level().getBlockState(against).isAir()) {
            player.level().setBlock(against, Blocks.STONE.defaultBlockState(), 3);
        }
        hold(player, stack);
        click(player, against, face);
        return against.relative(face);
    }

    /** Opens the cabinet at {@code pos} with an empty hand. */
    public static CabinetMenu open(final ServerPlayer player, final BlockPos pos) {
        hold(player, ItemStack.EMPTY);
        click(player, pos, Direction.UP);
        return (CabinetMenu) player.containerMenu;
    }

    /** Awards {@code trophy} to the player and gives back its genuine stamped item. */
    public static ItemStack trophy(final Host host, final ServerPlayer player, final Identifier trophy) {
        TrophyApi.award(host.server(), player.getUUID(), trophy, AwardSource.COMMAND);
        final long token = TrophyState.get(host.server()).record(player.getUUID()).orElseThrow()
                .earned(trophy).orElseThrow().token();
        return ClaimService.stamped(trophy, token);
    }
}
