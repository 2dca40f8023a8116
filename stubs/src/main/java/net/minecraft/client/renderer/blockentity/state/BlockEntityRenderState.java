// Stand-in for Minecraft's BlockEntityRenderState: what a block-entity renderer read from its block entity for one frame.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BlockEntityRenderState {
    /** Block and sky light both at 15. */
    private static final int FULL_BRIGHT = 15 << 4 | 15 << 20;

    public BlockPos blockPos = BlockPos.ZERO;
    public BlockState blockState = Blocks.AIR.defaultBlockState();
    @Nullable
    public BlockEntityType<?> blockEntityType;
    /** Packed light at the block: block light in bits 4 to 7, sky light in bits 20 to 23. */
    public int lightCoords;
    @Nullable
    public ModelFeatureRenderer.CrumblingOverlay breakProgress;

    /**
     * Fills the fields every block entity shares. The stand-in level has no light engine: block
     * light is what the block itself gives off, sky light is full.
     */
    public static void extractBase(BlockEntity blockEntity, BlockEntityRenderState state,
            @Nullable ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        state.blockPos = blockEntity.getBlockPos();
        state.blockState = blockEntity.getBlockState();
        state.blockEntityType = blockEntity.getType();
        state.breakProgress = breakProgress;
        Level level = blockEntity.getLevel();
        state.lightCoords = level == null ? FULL_BRIGHT
                : level.getBlockState(state.blockPos).getLightEmission() << 4 | 15 << 20;
    }
}
