package za.co.weldedor.nerotrophies.client.render.compat;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Compatibility wrapper that approximates the render-state pipeline on older Minecraft versions.
 *
 * <p>Implementations keep the {@link #createRenderState()} / {@code submit(...)} shape, and
 * {@code render(...)} drives them from the immediate-mode renderer call.</p>
 */
public interface LegacyBlockEntityRenderer<T extends BlockEntity, S extends BlockEntityRenderState>
		extends BlockEntityRenderer<T> {
	S createRenderState();

	/**
	 * The default does nothing, leaving the state holding only the light value set by render().
	 */
	default void extractRenderState(
			T be,
			S state,
			float partialTick,
			Vec3 cameraPos,
			ModelFeatureRenderer.CrumblingOverlay breakProgress
	) {
	}

	void submit(
			S state,
			PoseStack poseStack,
			SubmitNodeCollector submitNodeCollector,
			CameraRenderState cameraRenderState
	);

	@Override
	default void render(
			T be,
			float partialTick,
			PoseStack poseStack,
			MultiBufferSource bufferSource,
			int light,
			int overlay,
			Vec3 cameraPos
	) {
		// A new state is created on every render call, so no values carry over between frames.
		S state = createRenderState();
		state.lightCoords = light;
		// No crumbling overlay exists here, so extractRenderState implementations must accept
		// null.
		extractRenderState(be, state, partialTick, cameraPos, null);
		// The collector wraps this call's buffer source, so whatever submit draws goes into the
		// current frame.
		submit(state, poseStack, new SubmitNodeCollector(bufferSource), CameraRenderState.INSTANCE);
	}
}
