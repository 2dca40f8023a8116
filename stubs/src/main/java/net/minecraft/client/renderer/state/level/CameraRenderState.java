// Stand-in for Minecraft's CameraRenderState: where the camera is for the frame being drawn.
package net.minecraft.client.renderer.state.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class CameraRenderState {
    public boolean initialized;
    public Vec3 pos = Vec3.ZERO;
    public BlockPos blockPos = BlockPos.ZERO;

    /** Puts the camera at {@code pos}. */
    public void setPosition(Vec3 pos) {
        this.pos = pos;
        this.blockPos = BlockPos.containing(pos);
        this.initialized = true;
    }
}
