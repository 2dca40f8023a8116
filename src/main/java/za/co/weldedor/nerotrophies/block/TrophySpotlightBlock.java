/*
 * A decorative light fixture with no block entity, whose only state is SPOT_FACING. Placing it on
 * the side of a block gives that horizontal direction and a wall-mounted shape. Placing it on a
 * top or bottom face gives DOWN, which means a fixture hanging from the ceiling. Rotation and
 * mirroring turn wall-mounted facings and leave DOWN as it is.
 */
package za.co.weldedor.nerotrophies.block;

import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import za.co.weldedor.nerolandcore.registry.BlockCodecs;

/**
 * A light fixture with no block entity; its state is just the direction it
 * faces, hanging from a ceiling or mounted on a wall.
 */
public class TrophySpotlightBlock extends Block {

    /** Codec for the block's map-codec. */
    public static final MapCodec<TrophySpotlightBlock> CODEC = BlockCodecs.simple(TrophySpotlightBlock::new);

    /** Ceiling fixture hanging over the floor. */
    private static final VoxelShape CEILING = Block.box(5, 7, 5, 11, 16, 11);
    /** Wall fixture on the chosen face. */
    private static final Map<Direction, VoxelShape> WALL =
            Shapes.horizontal(5, 4, 4, 11, 10, 16);

    /** @param properties block properties */
    public TrophySpotlightBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // DOWN is the default because it is also what placement falls back to for vertical faces,
        // so both paths give the hanging fixture.
        registerDefaultState(stateDefinition.any().setValue(DisplayProps.SPOT_FACING, Direction.DOWN));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Super is not called, so SPOT_FACING is the only property this block has.
        builder.add(DisplayProps.SPOT_FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        // Any click on a top or bottom face gives DOWN, so placement never produces UP.
        return defaultBlockState().setValue(DisplayProps.SPOT_FACING,
                face.getAxis().isHorizontal() ? face : Direction.DOWN);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        Direction facing = state.getValue(DisplayProps.SPOT_FACING);
        // A hanging fixture looks the same from every angle, so DOWN is kept as is. A wall facing
        // turns with the rotation, for example NORTH rotated clockwise by 90 degrees becomes EAST.
        return facing == Direction.DOWN ? state : state.setValue(DisplayProps.SPOT_FACING, rotation.rotate(facing));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        Direction facing = state.getValue(DisplayProps.SPOT_FACING);
        // The mirror is turned into the rotation it causes for this facing and applied through
        // rotate above. That keeps DOWN unchanged in the same way.
        return facing == Direction.DOWN ? state : state.rotate(mirror.getRotation(facing));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction facing = state.getValue(DisplayProps.SPOT_FACING);
        // DOWN uses the CEILING box, which runs from height 7 up to the top of the block space.
        // Any facing missing from WALL falls back to a full block.
        return facing == Direction.DOWN ? CEILING
                : WALL.getOrDefault(facing, net.minecraft.world.phys.shapes.Shapes.block());
    }
}
