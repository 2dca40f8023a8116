// Stand-in for Minecraft's BlockEntityRenderDispatcher: runs the block-entity renderers of a level for one camera and frame.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> renderers = new LinkedHashMap<>();
    private boolean loaded;

    /** Makes the renderers anew from the registered providers. */
    public void reload() {
        renderers.clear();
        renderers.putAll(BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context(
                this, Minecraft.getInstance().getItemModelResolver())));
        loaded = true;
    }

    /** The renderer for {@code blockEntity}'s type; null when it has none. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity, S extends BlockEntityRenderState> BlockEntityRenderer<E, S> getRenderer(E blockEntity) {
        if (!loaded) {
            reload();
        }
        return (BlockEntityRenderer<E, S>) renderers.get(blockEntity.getType());
    }

    /**
     * The frame's render state of {@code blockEntity}; null when it has no renderer or its
     * renderer says not to draw it from {@code cameraPos}.
     */
    @Nullable
    public <E extends BlockEntity, S extends BlockEntityRenderState> S tryExtractRenderState(E blockEntity,
            float partialTick, Vec3 cameraPos, @Nullable ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer<E, S> renderer = getRenderer(blockEntity);
        if (renderer == null || !renderer.shouldRender(blockEntity, cameraPos)) {
            return null;
        }
        S state = renderer.createRenderState();
        renderer.extractRenderState(blockEntity, state, partialTick, cameraPos, breakProgress);
        return state;
    }

    /** Submits a state taken by {@link #tryExtractRenderState}, with the pose moved to its block. */
    @SuppressWarnings("unchecked")
    public <S extends BlockEntityRenderState> void submit(S state, PoseStack poseStack, SubmitNodeCollector collector,
            CameraRenderState camera) {
        BlockEntityRenderer<?, S> renderer = (BlockEntityRenderer<?, S>) renderers.get(state.blockEntityType);
        if (renderer == null) {
            return;
        }
        BlockPos pos = state.blockPos;
        poseStack.pushPose();
        poseStack.translate(pos.getX() - camera.pos.x, pos.getY() - camera.pos.y, pos.getZ() - camera.pos.z);
        renderer.submit(state, poseStack, collector, camera);
        poseStack.popPose();
    }

    /**
     * One frame of every block entity in {@code level}: each one its renderer draws from the
     * camera is extracted and submitted. Returns how many were submitted.
     */
    public int submitAll(Level level, CameraRenderState camera, float partialTick, SubmitNodeCollector collector) {
        PoseStack poseStack = new PoseStack();
        int submitted = 0;
        for (BlockEntity blockEntity : level.getBlockEntities()) {
            BlockEntityRenderState state = tryExtractRenderState(blockEntity, partialTick, camera.pos, null);
            if (state != null) {
                submit(state, poseStack, collector, camera);
                submitted++;
            }
        }
        return submitted;
    }
}
