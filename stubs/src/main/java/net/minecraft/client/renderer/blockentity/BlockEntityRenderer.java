// Stand-in for Minecraft's BlockEntityRenderer: reads a block entity into a render state, then submits what to draw from it.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public interface BlockEntityRenderer<T extends BlockEntity, S extends BlockEntityRenderState> {
    S createRenderState();

    /** Reads {@code blockEntity} into {@code state}; the default fills the shared fields. */
    default void extractRenderState(T blockEntity, S state, float partialTick, Vec3 cameraPos,
            @Nullable ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderState.extractBase(blockEntity, state, breakProgress);
    }

    /** Submits what to draw, with {@code poseStack} at the block's corner. */
    void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera);

    /** Blocks from the camera within which it is drawn. */
    default int getViewDistance() {
        return 64;
    }

    /** Whether to draw it this frame; the default: its centre lies within the view distance. */
    default boolean shouldRender(T blockEntity, Vec3 cameraPos) {
        BlockPos pos = blockEntity.getBlockPos();
        double dx = pos.getX() + 0.5 - cameraPos.x;
        double dy = pos.getY() + 0.5 - cameraPos.y;
        double dz = pos.getZ() + 0.5 - cameraPos.z;
        double range = getViewDistance();
        return dx * dx + dy * dy + dz * dz < range * range;
    }
}
