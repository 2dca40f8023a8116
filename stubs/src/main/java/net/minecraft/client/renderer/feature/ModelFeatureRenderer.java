// Stand-in for Minecraft's ModelFeatureRenderer: here only its record of a block's break progress.
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.vertex.PoseStack;

public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {
    }

    /**
     * The cracks over a block being broken.
     *
     * @param progress   the break stage, 0 to 9
     * @param cameraPose the camera's pose when it was taken
     */
    public record CrumblingOverlay(int progress, PoseStack.Pose cameraPose) {
    }
}
