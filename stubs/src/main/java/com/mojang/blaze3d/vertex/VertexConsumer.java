// Stand-in for Minecraft's VertexConsumer: takes vertices one attribute at a time.
package com.mojang.blaze3d.vertex;

import org.joml.Vector3f;

public interface VertexConsumer {
    /** Starts a vertex at (x, y, z), already in the consumer's space. */
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int red, int green, int blue, int alpha);

    VertexConsumer setUv(float u, float v);

    /** Packed overlay coordinates (see OverlayTexture). */
    VertexConsumer setOverlay(int overlay);

    /** Packed light: block light in bits 4 to 7, sky light in bits 20 to 23. */
    VertexConsumer setLight(int light);

    VertexConsumer setNormal(float x, float y, float z);

    /** Starts a vertex at (x, y, z) moved by {@code pose}. */
    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f at = pose.transformPosition(x, y, z);
        return addVertex(at.x(), at.y(), at.z());
    }

    /** Sets the normal (x, y, z) turned by {@code pose}. */
    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f n = pose.transformNormal(x, y, z);
        return setNormal(n.x(), n.y(), n.z());
    }
}
