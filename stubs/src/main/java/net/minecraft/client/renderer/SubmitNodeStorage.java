// Stand-in for Minecraft's SubmitNodeStorage: the SubmitNodeCollector of a frame; it records what is submitted (geometry with its vertices, texts, items, block models) and draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

public class SubmitNodeStorage implements SubmitNodeCollector {
    /** One vertex as written, its position already moved by the pose. */
    public record Vertex(float x, float y, float z, int argb, float u, float v, int overlay, int light,
            float normalX, float normalY, float normalZ) {
    }

    public record Geometry(int order, RenderType renderType, List<Vertex> vertices) {
        /** Quads written: every four vertices make one. */
        public int quads() {
            return vertices.size() / 4;
        }
    }

    public record Text(int order, String text, float x, float y, Matrix4f pose, boolean dropShadow,
            Font.DisplayMode displayMode, int lightCoords, int color, int backgroundColor, int outlineColor) {
    }

    public record Item(int order, ItemStack stack, ItemDisplayContext displayContext, Matrix4f pose,
            int lightCoords, int overlayCoords, int outlineColor) {
    }

    public record BlockModel(int order, BlockState state, Matrix4f pose, int lightCoords, int overlayCoords,
            int outlineColor) {
    }

    private final List<Geometry> geometry = new ArrayList<>();
    private final List<Text> texts = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();
    private final List<BlockModel> blockModels = new ArrayList<>();

    @Override
    public OrderedSubmitNodeCollector order(int order) {
        return new Ordered(order);
    }

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        order(0).submitCustomGeometry(poseStack, renderType, renderer);
    }

    @Override
    public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
            Font.DisplayMode displayMode, int lightCoords, int color, int backgroundColor, int outlineColor) {
        order(0).submitText(poseStack, x, y, text, dropShadow, displayMode, lightCoords, color, backgroundColor,
                outlineColor);
    }

    @Override
    public void submitItem(PoseStack poseStack, ItemStack stack, ItemDisplayContext displayContext, int lightCoords,
            int overlayCoords, int outlineColor) {
        order(0).submitItem(poseStack, stack, displayContext, lightCoords, overlayCoords, outlineColor);
    }

    @Override
    public void submitBlockModel(PoseStack poseStack, BlockState state, int lightCoords, int overlayCoords,
            int outlineColor) {
        order(0).submitBlockModel(poseStack, state, lightCoords, overlayCoords, outlineColor);
    }

    public List<Geometry> geometry() {
        return Collections.unmodifiableList(geometry);
    }

    public List<Text> texts() {
        return Collections.unmodifiableList(texts);
    }

    public List<Item> items() {
        return Collections.unmodifiableList(items);
    }

    public List<BlockModel> blockModels() {
        return Collections.unmodifiableList(blockModels);
    }

    /** Quads written across every geometry submission. */
    public int quadCount() {
        return geometry.stream().mapToInt(Geometry::quads).sum();
    }

    /** The submitted texts' characters, in submission order. */
    public List<String> textStrings() {
        return texts.stream().map(Text::text).toList();
    }

    public boolean isEmpty() {
        return geometry.isEmpty() && texts.isEmpty() && items.isEmpty() && blockModels.isEmpty();
    }

    /** Forgets everything, for the next frame. */
    public void clear() {
        geometry.clear();
        texts.clear();
        items.clear();
        blockModels.clear();
    }

    /** The collector of one draw order; it records into the storage. */
    private final class Ordered implements OrderedSubmitNodeCollector {
        private final int order;

        Ordered(int order) {
            this.order = order;
        }

        @Override
        public void submitCustomGeometry(PoseStack poseStack, RenderType renderType,
                CustomGeometryRenderer renderer) {
            Recorder recorder = new Recorder();
            // The renderer runs now, at submission. In the game, it is kept with a copy of the
            // pose and run when the frame is drawn.
            renderer.render(poseStack.last().copy(), recorder);
            geometry.add(new Geometry(order, renderType, recorder.finish()));
        }

        @Override
        public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text,
                boolean dropShadow, Font.DisplayMode displayMode, int lightCoords, int color, int backgroundColor,
                int outlineColor) {
            texts.add(new Text(order, Font.plain(text), x, y, new Matrix4f(poseStack.last().pose()), dropShadow,
                    displayMode, lightCoords, color, backgroundColor, outlineColor));
        }

        @Override
        public void submitItem(PoseStack poseStack, ItemStack stack, ItemDisplayContext displayContext,
                int lightCoords, int overlayCoords, int outlineColor) {
            items.add(new Item(order, stack.copy(), displayContext, new Matrix4f(poseStack.last().pose()),
                    lightCoords, overlayCoords, outlineColor));
        }

        @Override
        public void submitBlockModel(PoseStack poseStack, BlockState state, int lightCoords, int overlayCoords,
                int outlineColor) {
            blockModels.add(new BlockModel(order, state, new Matrix4f(poseStack.last().pose()), lightCoords,
                    overlayCoords, outlineColor));
        }
    }

    /** A vertex consumer that keeps every vertex written to it. */
    private static final class Recorder implements VertexConsumer {
        private final List<Vertex> vertices = new ArrayList<>();
        private boolean building;
        private float x;
        private float y;
        private float z;
        private int argb = -1;
        private float u;
        private float v;
        private int overlay;
        private int light;
        private float normalX;
        private float normalY;
        private float normalZ;

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            flush();
            building = true;
            this.x = x;
            this.y = y;
            this.z = z;
            // Unset elements fall back to white, zero UV, overlay and light, and an upward normal.
            // The game's buffer builder instead throws when a vertex lacks an element its format
            // needs.
            argb = -1;
            u = 0;
            v = 0;
            overlay = 0;
            light = 0;
            normalX = 0;
            normalY = 1;
            normalZ = 0;
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            argb = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            this.u = u;
            this.v = v;
            return this;
        }

        @Override
        public VertexConsumer setOverlay(int overlay) {
            this.overlay = overlay;
            return this;
        }

        @Override
        public VertexConsumer setLight(int light) {
            this.light = light;
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            normalX = x;
            normalY = y;
            normalZ = z;
            return this;
        }

        private void flush() {
            if (building) {
                vertices.add(new Vertex(x, y, z, argb, u, v, overlay, light, normalX, normalY, normalZ));
                building = false;
            }
        }

        List<Vertex> finish() {
            flush();
            return List.copyOf(vertices);
        }
    }
}
