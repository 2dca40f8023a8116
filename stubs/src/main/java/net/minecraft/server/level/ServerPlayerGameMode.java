// Stand-in for Minecraft's ServerPlayerGameMode: a player's game mode on the server, and its right-click on a block.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameMode;
    }

    public boolean changeGameModeForPlayer(GameType value) {
        if (value == gameMode) {
            return false;
        }
        gameMode = value;
        // Only instabuild and mayBuild change; the real switch also sets mayfly, flying and
        // invulnerable and tells the clients.
        player.getAbilities().instabuild = value == GameType.CREATIVE;
        player.getAbilities().mayBuild = value != GameType.ADVENTURE && value != GameType.SPECTATOR;
        return true;
    }

    /**
     * A right-click on a block, in the server's order: the block's use with the item (not while
     * sneaking with an item), its empty-hand use when that passes, then the item's own use on the block.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
            BlockHitResult hit) {
        BlockState state = level.getBlockState(hit.getBlockPos());
        // Only this hand's stack is checked; the real server skips the block while sneaking if
        // either hand holds an item, and handles spectators and item cooldowns first.
        if (!(player.isShiftKeyDown() && !stack.isEmpty())) {
            InteractionResult withItem = state.useItemOn(stack, level, player, hand, hit);
            if (withItem.consumesAction()) {
                return withItem;
            }
            if (withItem == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
                InteractionResult empty = state.useWithoutItem(level, player, hit);
                if (empty.consumesAction()) {
                    return empty;
                }
            }
        }
        return stack.useOn(new UseOnContext(player, hand, hit));
    }
}
