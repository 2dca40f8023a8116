// Stand-in for Minecraft's PoseStack: a stack of model transforms (position matrix and normal matrix).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void pushPose() {
        poses.push(last().copy());
    }

    public void popPose() {
        if (poses.size() == 1) {
            throw new IllegalStateException("Pose stack underflow");
        }
        poses.pop();
    }

    public Pose last() {
        return poses.peek();
    }

    /** True when only the base pose is left. */
    public boolean isEmpty() {
        return poses.size() == 1;
    }

    public void translate(float x, float y, float z) {
        last().pose.translate(x, y, z);
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void scale(float x, float y, float z) {
        Pose pose = last();
        pose.pose.scale(x, y, z);
        // Normals take the inverse scale; a uniform scale leaves their direction alone.
        if (x != y || y != z) {
            pose.normal.scale(1f / x, 1f / y, 1f / z);
        }
    }

    public void rotate(Quaternionf rotation) {
        Pose pose = last();
        pose.pose.rotate(rotation);
        pose.normal.rotate(rotation);
    }

    /** One transform: where vertices go ({@link #pose()}) and how normals turn ({@link #normal()}). */
    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() {
            return pose;
        }

        public Matrix3f normal() {
            return normal;
        }

        public Pose copy() {
            return new Pose(new Matrix4f(pose), new Matrix3f(normal));
        }

        /** The point (x, y, z) moved by this pose. */
        public Vector3f transformPosition(float x, float y, float z) {
            return pose.transformPosition(x, y, z, new Vector3f());
        }

        /** The direction (x, y, z) turned by this pose and normalised. */
        public Vector3f transformNormal(float x, float y, float z) {
            Vector3f out = normal.transform(x, y, z, new Vector3f());
            return out.lengthSquared() > 0 ? out.normalize() : out;
        }
    }
}
