// Stand-in for Minecraft's SubmitNodeCollector: takes what renderers ask to draw this frame, in draw orders.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface SubmitNodeCollector extends OrderedSubmitNodeCollector {
    /** The collector for draw order {@code order}; calls on this collector itself use order 0. */
    OrderedSubmitNodeCollector order(int order);

    /** Writes geometry into the consumer, with the pose it was submitted under. */
    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }
}
