// Stand-in for Minecraft's GuiGraphicsExtractor: draws nothing; records the fills, text, items, blits and tooltip asked of it, in screen coordinates.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    /** One recorded draw. Positions are after the pose; {@code clip} is the scissor then active, or null. */
    public sealed interface Op permits Fill, Text, Item, Blit {
        @Nullable
        Rect clip();
    }

    /** A screen rectangle from (x0, y0) inclusive to (x1, y1) exclusive. */
    public record Rect(int x0, int y0, int x1, int y1) {
        public boolean contains(int x, int y) {
            return x >= x0 && y >= y0 && x < x1 && y < y1;
        }

        Rect intersect(Rect other) {
            return new Rect(Math.max(x0, other.x0), Math.max(y0, other.y0), Math.min(x1, other.x1),
                    Math.min(y1, other.y1));
        }
    }

    public record Fill(int x0, int y0, int x1, int y1, int colour, @Nullable Rect clip) implements Op {
    }

    public record Text(String text, int x, int y, int colour, boolean shadow, @Nullable Rect clip) implements Op {
    }

    public record Item(ItemStack stack, int x, int y, @Nullable Rect clip) implements Op {
    }

    public record Blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width,
                       int height, int textureWidth, int textureHeight, int colour, @Nullable Rect clip)
            implements Op {
    }

    /** A tooltip, its lines as plain text, at a point of the screen. */
    public record Tooltip(List<String> lines, int x, int y) {
    }

    private final int guiWidth;
    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<Rect> scissors = new ArrayDeque<>();
    private final List<Op> ops = new ArrayList<>();
    @Nullable
    private Tooltip tooltip;

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    /** The 2D transform applied to every position drawn from now on. */
    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x0, int y0, int x1, int y1, int colour) {
        Vector2f a = at(Math.min(x0, x1), Math.min(y0, y1));
        Vector2f b = at(Math.max(x0, x1), Math.max(y0, y1));
        ops.add(new Fill(Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
                Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y)), colour, clip()));
    }

    /**
     * The font is not used: the string is recorded as given at the transformed point, and is never
     * measured or drawn.
     */
    public void text(Font font, String text, int x, int y, int colour, boolean shadow) {
        Vector2f p = at(x, y);
        ops.add(new Text(text, Math.round(p.x), Math.round(p.y), colour, shadow, clip()));
    }

    public void text(Font font, Component text, int x, int y, int colour, boolean shadow) {
        text(font, text.getString(), x, y, colour, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int colour, boolean shadow) {
        text(font, Font.plain(text), x, y, colour, shadow);
    }

    /** An item's icon, 16×16, with its top-left at (x, y). */
    public void item(ItemStack stack, int x, int y) {
        Vector2f p = at(x, y);
        ops.add(new Item(stack, Math.round(p.x), Math.round(p.y), clip()));
    }

    /**
     * A {@code width}×{@code height} region of a texture, from (u, v), drawn at (x, y) at its own
     * size; {@code colour} (ARGB) tints it.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width,
                     int height, int textureWidth, int textureHeight, int colour) {
        Vector2f p = at(x, y);
        ops.add(new Blit(pipeline, texture, Math.round(p.x), Math.round(p.y), u, v, width, height, textureWidth,
                textureHeight, colour, clip()));
    }

    /** Clips what follows to the rectangle (after the pose), within any clip already active. */
    public void enableScissor(int x0, int y0, int x1, int y1) {
        Vector2f a = at(x0, y0);
        Vector2f b = at(x1, y1);
        Rect rect = new Rect(Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y));
        Rect outer = scissors.peek();
        scissors.push(outer == null ? rect : outer.intersect(rect));
    }

    public void disableScissor() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("disableScissor without enableScissor");
        }
        scissors.pop();
    }

    /** The tooltip drawn over everything at the end of the frame; the last one asked for wins. */
    public void setTooltipForNextFrame(Font font, List<FormattedCharSequence> lines, int x, int y) {
        List<String> text = new ArrayList<>(lines.size());
        for (FormattedCharSequence line : lines) {
            text.add(Font.plain(line));
        }
        tooltip = new Tooltip(List.copyOf(text), x, y);
    }

    // ---- the recording ------------------------------------------------------

    /** Every draw, in the order asked. */
    public List<Op> ops() {
        return List.copyOf(ops);
    }

    public List<Fill> fills() {
        return only(Fill.class);
    }

    public List<Text> texts() {
        return only(Text.class);
    }

    /** The text drawn, as plain strings, in order. */
    public List<String> strings() {
        return texts().stream().map(Text::text).toList();
    }

    public List<Item> items() {
        return only(Item.class);
    }

    public List<Blit> blits() {
        return only(Blit.class);
    }

    /** The tooltip to show this frame, or null when none was asked for. */
    @Nullable
    public Tooltip tooltip() {
        return tooltip;
    }

    private <T extends Op> List<T> only(Class<T> type) {
        return ops.stream().filter(type::isInstance).map(type::cast).toList();
    }

    @Nullable
    private Rect clip() {
        return scissors.peek();
    }

    private Vector2f at(float x, float y) {
        return pose.transformPosition(x, y, new Vector2f());
    }
}
