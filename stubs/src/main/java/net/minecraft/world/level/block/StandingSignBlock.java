// Stand-in for Minecraft's StandingSignBlock: a sign on a post, turned in sixteenths of a circle.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class StandingSignBlock extends SignBlock {
    public static final MapCodec<StandingSignBlock> CODEC = simpleCodec(StandingSignBlock::new);

    public StandingSignBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(BlockStateProperties.ROTATION_16, 0));
    }

    @Override
    protected MapCodec<? extends StandingSignBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.ROTATION_16);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The text faces the placing player: rotation 0 faces south, each step a sixteenth turn.
        int facing = context.getHorizontalDirection().getOpposite().get2DDataValue();
        // Only multiples of four come out, taken from the player's horizontal facing, so a player
        // facing east gets 4; Minecraft's sign uses the player's exact yaw and can face any of the
        // sixteen steps.
        return defaultBlockState().setValue(BlockStateProperties.ROTATION_16, facing * 4);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        int quarters = rotation.ordinal();
        return state.setValue(BlockStateProperties.ROTATION_16,
                (state.getValue(BlockStateProperties.ROTATION_16) + quarters * 4) % 16);
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        int value = state.getValue(BlockStateProperties.ROTATION_16);
        int mirrored = switch (mirror) {
            case NONE -> value;
            case LEFT_RIGHT -> (16 - value + 8) % 16;
            case FRONT_BACK -> (16 - value) % 16;
        };
        return state.setValue(BlockStateProperties.ROTATION_16, mirrored);
    }
}
