/*
 * Base for display block-entity renderers split into extract and submit. extractRenderState fills
 * a State with facing quarter-turns, camera distance and day time, then calls the subclass's
 * extract when a level exists. submit turns the pose about the block centre and calls draw with an
 * Out that wraps the collector. shouldRender first checks hasContent, then range and a rough
 * view-direction test. Static helpers emit double-sided quads and boxes in model pixels (1/16
 * block), and Miniature and BlockShot hold item and block model states built during extraction for
 * use at submit.
 */
package za.co.weldedor.nerotrophies.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.nerotrophies.block.DisplayProps;
import za.co.weldedor.nerotrophies.blockentity.DisplayBlockEntity;

/**
 * Base renderer for the display blocks: turns by the stored facing, culls by range and view
 * direction, and hands subclasses an {@link Out} for custom geometry, text, items and blocks.
 */
public abstract class DisplayRenderer<T extends DisplayBlockEntity, S extends DisplayRenderer.State>
        implements BlockEntityRenderer<T, S> {

    /**
     * Packed light with both block and sky at 15, 0xF0 in the low and high 16-bit halves.
     */
    public static final int FULL_BRIGHT = 0x00F000F0;

    /**
     * In blocks; used both as the view distance and as the cull radius in shouldRender.
     */
    protected abstract int range();

    /** Whether there is anything to draw; nothing is rendered otherwise. */
    protected abstract boolean hasContent(T be);

    /**
     * Called only when the block entity has a level; otherwise the subclass fields keep their
     * previous values.
     */
    protected abstract void extract(T be, S s, Level level);

    /**
     * The pose is already turned by facing, so subclasses draw in north-facing model space.
     */
    protected abstract void draw(S s, PoseStack pose, Out out);

    public int getViewDistance() {
        return range();
    }

    public AABB getRenderBoundingBox(T be) {
        // A little larger than the block, so content standing out of it isn't culled.
        return new AABB(be.getBlockPos()).inflate(0.25, 0.75, 0.25);
    }

    @Override
    public boolean shouldRender(T be, Vec3 camera) {
        if (!hasContent(be)) return false;
        BlockPos pos = be.getBlockPos();
        // Measured from the block centre to the camera.
        double dx = pos.getX() + 0.5 - camera.x;
        double dy = pos.getY() + 0.5 - camera.y;
        double dz = pos.getZ() + 0.5 - camera.z;
        double distanceSq = dx * dx + dy * dy + dz * dz;
        int range = range();
        // Compares squares so no square root is needed; a range of 32 tests against 1024.
        if (distanceSq > (double) range * range) return false;
        // Always draw within three blocks; further out, skip displays plainly behind the camera.
        return distanceSq < 9 || inView(dx, dy, dz, distanceSq);
    }

    private static boolean inView(double dx, double dy, double dz, double distanceSq) {
        Minecraft mc = Minecraft.getInstance();
        // With no player, or a camera that is not first person, the direction test is skipped and
        // the display is drawn.
        if (mc.player == null || !mc.options.getCameraType().isFirstPerson()) return true;
        Vec3 look = mc.player.getViewVector(1);
        // Cosine of the angle between the look vector and the direction to the display.
        double dot = (look.x * dx + look.y * dy + look.z * dz) / Math.sqrt(distanceSq);
        // Cosine -0.5 is 120°, so only displays more than 120° off the look direction are culled.
        return dot > -0.5;
    }

    @Override
    public void extractRenderState(T be, S s, float partialTick, Vec3 camera,
            ModelFeatureRenderer.CrumblingOverlay crumble) {
        BlockEntityRenderer.super.extractRenderState(be, s, partialTick, camera, crumble);
        BlockState state = be.getBlockState();
        // A block without the FACING property is treated as facing north.
        s.turns = quarterTurns(state.hasProperty(DisplayProps.FACING)
                ? state.getValue(DisplayProps.FACING) : Direction.NORTH);
        BlockPos pos = be.getBlockPos();
        s.distanceSq = camera.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        Level level = be.getLevel();
        // Wrapping at 24000 ticks keeps the float small enough to hold the fractional partial
        // tick. Time is 0 without a level.
        s.time = level == null ? 0 : (level.getGameTime() % 24_000L) + partialTick;
        if (level != null) extract(be, s, level);
    }

    @Override
    public void submit(S s, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        pose.pushPose();
        // Turning before draw lets every subclass lay out content once for north.
        turn(pose, s.turns);
        draw(s, pose, new Out(collector));
        pose.popPose();
    }

    /** Quarter-turns from north: 0 · 1 · 2 · 3 = north · east · south · west. */
    public static int quarterTurns(Direction facing) {
        // NORTH, UP and DOWN all give 0.
        return switch (facing) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
    }

    public static void turn(PoseStack pose, int turns) {
        // Shifts to the block centre, rotates, then shifts back, so the turn pivots about the
        // centre instead of the corner.
        pose.translate(0.5f, 0, 0.5f);
        rotateY(pose, -90f * turns);
        pose.translate(-0.5f, 0, -0.5f);
    }

    public static void rotateY(PoseStack pose, float degrees) {
        pose.rotate(Axis.YP.rotationDegrees(degrees));
    }

    public static void rotateX(PoseStack pose, float degrees) {
        pose.rotate(Axis.XP.rotationDegrees(degrees));
    }

    /** Raises the block-light channel to at least {@code floor}, keeping the sky light. */
    public static int withBlockFloor(int light, int floor) {
        // Packed light keeps block light in bits 4 to 7 and sky light in bits 20 to 23. For
        // example, 0x00F00030 with floor 10 gives 0x00F000A0; any other bits are dropped.
        int block = (light >> 4) & 0xF;
        int sky = (light >> 20) & 0xF;
        return (Math.max(block, floor) << 4) | (sky << 20);
    }

    private static void vertex(VertexConsumer c, PoseStack.Pose pose, float x, float y, float z,
            float u, float v, int argb, int light, float nz) {
        c.addVertex(pose, x, y, z)
                .setColor((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, (argb >>> 24) & 0xFF)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, 0, 0, nz);
    }

    /**
     * An axis-aligned quad in model pixels on the {@code z} plane, both faces emitted.
     */
    public static void quad(VertexConsumer c, PoseStack.Pose pose, float x0, float y0, float x1, float y1,
            float z, float u0, float v0, float u1, float v1, int argb, int light) {
        // Pixels become block units. The first four vertices face -z; the next four repeat them in
        // reverse winding facing +z, so the quad shows from both sides. U runs from x1 to x0.
        float px0 = x0 / 16f, px1 = x1 / 16f, py0 = y0 / 16f, py1 = y1 / 16f, pz = z / 16f;
        vertex(c, pose, px1, py1, pz, u0, v0, argb, light, -1);
        vertex(c, pose, px0, py1, pz, u1, v0, argb, light, -1);
        vertex(c, pose, px0, py0, pz, u1, v1, argb, light, -1);
        vertex(c, pose, px1, py0, pz, u0, v1, argb, light, -1);
        vertex(c, pose, px1, py0, pz, u0, v1, argb, light, 1);
        vertex(c, pose, px0, py0, pz, u1, v1, argb, light, 1);
        vertex(c, pose, px0, py1, pz, u1, v0, argb, light, 1);
        vertex(c, pose, px1, py1, pz, u0, v0, argb, light, 1);
    }

    /** An axis-aligned box in model pixels: front, back, top and both sides, no bottom. */
    public static void box(VertexConsumer c, PoseStack.Pose pose, float x0, float y0, float z0,
            float x1, float y1, float z1, int argb, int light) {
        // Front and back are each double-sided quads at z0 and z1. The top and both sides are also
        // emitted in both windings, and the bottom is left open.
        quad(c, pose, x0, y0, x1, y1, z0, 0, 0, 1, 1, argb, light);
        quad(c, pose, x0, y0, x1, y1, z1, 0, 0, 1, 1, argb, light);
        float py0 = y0 / 16f, py1 = y1 / 16f;
        vertexTop(c, pose, x0, z0, x1, z1, py1, argb, light);
        side(c, pose, x0, py0, py1, z0, z1, argb, light);
        side(c, pose, x1, py0, py1, z0, z1, argb, light);
    }

    private static void vertexTop(VertexConsumer c, PoseStack.Pose pose, float x0, float z0, float x1,
            float z1, float py, int argb, int light) {
        float px0 = x0 / 16f, px1 = x1 / 16f, pz0 = z0 / 16f, pz1 = z1 / 16f;
        // Both windings of the top face, with a zero normal.
        vertex(c, pose, px0, py, pz0, 0, 0, argb, light, 0);
        vertex(c, pose, px0, py, pz1, 0, 1, argb, light, 0);
        vertex(c, pose, px1, py, pz1, 1, 1, argb, light, 0);
        vertex(c, pose, px1, py, pz0, 1, 0, argb, light, 0);
        vertex(c, pose, px1, py, pz0, 1, 0, argb, light, 0);
        vertex(c, pose, px1, py, pz1, 1, 1, argb, light, 0);
        vertex(c, pose, px0, py, pz1, 0, 1, argb, light, 0);
        vertex(c, pose, px0, py, pz0, 0, 0, argb, light, 0);
    }

    private static void side(VertexConsumer c, PoseStack.Pose pose, float x, float py0, float py1,
            float z0, float z1, int argb, int light) {
        float px = x / 16f, pz0 = z0 / 16f, pz1 = z1 / 16f;
        // Both windings of a side face on the x plane, with a zero normal.
        vertex(c, pose, px, py0, pz0, 0, 1, argb, light, 0);
        vertex(c, pose, px, py1, pz0, 0, 0, argb, light, 0);
        vertex(c, pose, px, py1, pz1, 1, 0, argb, light, 0);
        vertex(c, pose, px, py0, pz1, 1, 1, argb, light, 0);
        vertex(c, pose, px, py0, pz1, 1, 1, argb, light, 0);
        vertex(c, pose, px, py1, pz1, 1, 0, argb, light, 0);
        vertex(c, pose, px, py1, pz0, 0, 0, argb, light, 0);
        vertex(c, pose, px, py0, pz0, 0, 1, argb, light, 0);
    }

    /** Submission target handed to {@link #draw}. */
    public static final class Out {
        private final SubmitNodeCollector collector;

        Out(SubmitNodeCollector collector) {
            this.collector = collector;
        }

        public void geometry(PoseStack pose, RenderType type, BiConsumer<PoseStack.Pose, VertexConsumer> body) {
            // Every geometry submission uses order 0.
            collector.order(0).submitCustomGeometry(pose, type, body::accept);
        }

        public void text(PoseStack pose, float x, float y, FormattedCharSequence text, int argb, int light) {
            collector.submitText(pose, x, y, text, false, Font.DisplayMode.POLYGON_OFFSET, light, argb, 0, 0);
        }

        public void item(PoseStack pose, Miniature miniature, int light) {
            // A Miniature that is not ready is skipped, so callers need not check.
            if (miniature.ready) {
                miniature.state.submit(pose, collector, light, OverlayTexture.NO_OVERLAY, 0);
            }
        }

        /** Submits a block model, if one is ready. */
        public void block(PoseStack pose, BlockShot shot, int light) {
            if (shot.ready) shot.state.submit(pose, collector, light, OverlayTexture.NO_OVERLAY, 0);
        }
    }

    /** An item render state, rebuilt on extract so the draw consumes a stable state. */
    public static final class Miniature {
        final ItemStackRenderState state = new ItemStackRenderState();
        boolean ready;

        public void update(ItemStack stack, Level level, int seed) {
            // An empty stack is never resolved and leaves the Miniature not ready.
            ready = !stack.isEmpty();
            if (!ready) return;
            Minecraft.getInstance().getItemModelResolver()
                    .updateForTopItem(state, stack, ItemDisplayContext.FIXED, level, null, seed);
        }

        public void clear() {
            ready = false;
        }

        public boolean ready() {
            return ready;
        }
    }

    /** The block-model counterpart of {@link Miniature}. */
    public static final class BlockShot {
        /**
         * One context and one lazily built resolver are shared by every BlockShot.
         */
        private static final BlockDisplayContext CONTEXT = BlockDisplayContext.create();
        private static BlockModelResolver resolver;

        final BlockModelRenderState state = new BlockModelRenderState();
        BlockState blockState;
        boolean ready;

        private static BlockModelResolver resolver() {
            if (resolver == null) {
                // Built on first use from the client's model manager.
                resolver = new BlockModelResolver(Minecraft.getInstance().getModelManager());
            }
            return resolver;
        }

        public void update(BlockState blockState) {
            // Marks the shot ready for any state passed in; clear is the only way to hide it.
            this.blockState = blockState;
            this.ready = true;
            resolver().update(state, blockState, CONTEXT);
        }

        public void clear() {
            ready = false;
        }
    }

    /** Base frame state every display extracts common fields into. */
    public static class State extends BlockEntityRenderState {
        /** Quarter-turns from north, from the stored facing. */
        public int turns;
        /** Squared distance to the camera. */
        public double distanceSq;
        /** Game time within the day plus partial tick, for animation. */
        public float time;
    }
}
