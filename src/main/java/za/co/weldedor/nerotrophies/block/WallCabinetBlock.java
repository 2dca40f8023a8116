/*
 * The wall-hung cabinet segment. It faces the side it was placed against, or the player when set
 * on a floor or ceiling, and its outline is a box against that wall. Its block entity is built
 * through CabinetBlockEntity.wall, which sets the wall flag. That flag gives each segment two
 * slots instead of six, picks the WALL_CABINET type, and makes the segment pool only with other
 * wall segments.
 */
package za.co.weldedor.nerotrophies.block;

import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.nerotrophies.blockentity.CabinetBlockEntity;
import za.co.weldedor.nerotrophies.blockentity.DisplayBlockEntity;
import za.co.weldedor.nerotrophies.registry.ModBlockEntities;

/**
 * The wall-mounted member of the cabinet family. Wall segments only pool with
 * other wall segments; it hangs on the face it was placed against.
 */
public class WallCabinetBlock extends TrophyCabinetBlock {

    /** Codec for the wall cabinet's map-codec. */
    public static final MapCodec<WallCabinetBlock> WALL_CODEC = BlockCodecs.simple(WallCabinetBlock::new);

    /** Box against the wall face of the cabinet's facing. */
    private static final Map<Direction, VoxelShape> SHAPES =
            Shapes.horizontal(0, 2, 9, 16, 14, 16);

    /** @param properties block properties */
    public WallCabinetBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return WALL_CODEC;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        // Same rule as the plaque: a side face keeps its direction, and a top or bottom click
        // faces the player. The pool code reads FACING to find the row's left and right, so this
        // choice decides which neighbours can join.
        Direction facing = face.getAxis().isHorizontal() ? face : context.getHorizontalDirection().getOpposite();
        return defaultBlockState().setValue(DisplayProps.FACING, facing);
    }

    @Override
    protected BlockEntityType<? extends DisplayBlockEntity> displayType() {
        return ModBlockEntities.WALL_CABINET.get();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Using the wall factory instead of the public constructor is what sets the wall flag that
        // joins() compares, so ordinary and wall cabinets never share a pool.
        return CabinetBlockEntity.wall(pos, state);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos,
            CollisionContext context) {
        // The box covers depths 9 to 16 and heights 2 to 14, so it sits against the wall side
        // given by FACING and stops short of the block's top and bottom.
        return SHAPES.get(state.getValue(DisplayProps.FACING));
    }
}
