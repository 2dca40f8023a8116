/*
 * Drives the server's own right-click path, the player's gameMode.useItemOn, so the tests exercise
 * the same block and item handling that a real click gets. hold() overwrites the selected hotbar
 * slot, and place(), open() and click() all act with whatever is held there, so hold must come
 * before the click it is meant for. trophy() chains TestWorlds.award with ClaimService.stamped to
 * build an item carrying the token the server recorded.
 */
package za.co.weldedor.nerotrophies.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;

import standin.host.Host;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.engine.ClaimService;
import za.co.weldedor.nerotrophies.menu.CabinetMenu;

/** A player's right-click as the server handles it, and the trophies and blocks the tests need. */
public final class PlayerHands {
    private PlayerHands() {
    }

    /** A right-click with the main hand on one face of a block, as the server handles it. */
    public static InteractionResult click(final ServerPlayer player, final BlockPos pos, final Direction face) {
        return player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                BlockHitResult.onFace(pos, face));
    }

    /** Puts {@code stack} in the main hand (the selected hotbar slot). */
    public static void hold(final ServerPlayer player, final ItemStack stack) {
        // Replaces whatever was in the slot; the previous stack is not kept anywhere.
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), stack);
    }

    /** Places the block item {@code stack} against {@code face} of a stone at {@code against}; the new position. */
    public static BlockPos place(final ServerPlayer player, final ItemStack stack, final BlockPos against,
            final Direction face) {
        if (player.level().getBlockState(against).isAir()) {
            // Flag 3 makes the stone notify its neighbours and clients, as a placed block would.
            player.level().setBlock(against, Blocks.STONE.defaultBlockState(), 3);
        }
        hold(player, stack);
        click(player, against, face);
        // The returned position assumes the click placed the block there; callers check the state
        // themselves.
        return against.relative(face);
    }

    /** Opens the cabinet at {@code pos} with an empty hand. */
    public static CabinetMenu open(final ServerPlayer player, final BlockPos pos) {
        hold(player, ItemStack.EMPTY);
        click(player, pos, Direction.UP);
        // Throws ClassCastException if the click opened no cabinet menu.
        return (CabinetMenu) player.containerMenu;
    }

    /** Awards {@code trophy} to the player and gives back its genuine stamped item. */
    public static ItemStack trophy(final Host host, final ServerPlayer player, final Identifier trophy) {
        return ClaimService.stamped(trophy, TestWorlds.award(host, player, trophy));
    }
}
