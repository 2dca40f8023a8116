// Stand-in for Minecraft's PressurePlateBlock: a plate on the floor; nothing here is powered.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PressurePlateBlock extends Block {
    public static final MapCodec<PressurePlateBlock> CODEC = simpleCodec(PressurePlateBlock::new);
    private static final VoxelShape SHAPE = Block.box(1, 0, 1, 15, 1, 15);

    public PressurePlateBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends PressurePlateBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Always the unpressed plate's shape, one pixel high; Minecraft's plate has a powered
        // state whose shape is half a pixel high.
        return SHAPE;
    }
}
