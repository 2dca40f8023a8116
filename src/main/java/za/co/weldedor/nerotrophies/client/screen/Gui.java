package za.co.weldedor.nerotrophies.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import za.co.weldedor.nerotrophies.registry.TrophyIds;

/**
 * Drawing helpers shared by the screens.
 */
public final class Gui {
    public static final Identifier BOOK_SHEET = TrophyIds.id("textures/gui/trophy_book.png");
    public static final Identifier CABINET_SHEET = TrophyIds.id("textures/gui/trophy_cabinet.png");
    public static final Identifier EMBLEMS = TrophyIds.id("textures/gui/mod_emblems.png");

    private Gui() {
    }

    /** A flat rectangle with a 1px edge. */
    public static void panel(GuiGraphicsExtractor g, int x, int y, int w, int h, int fill, int edge) {
        // The edge colour covers the whole rect first, then the fill is drawn 1px inside it. For a
        // w or h of 2, no fill shows.
        g.fill(x, y, x + w, y + h, edge);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, fill);
    }

    /** A 1px frame only, with no fill. */
    public static void frame(GuiGraphicsExtractor g, int x, int y, int w, int h, int edge) {
        // Top, bottom, left and right strips, each 1px thick. Corners are drawn twice in the same
        // colour.
        g.fill(x, y, x + w, y + 1, edge);
        g.fill(x, y + h - 1, x + w, y + h, edge);
        g.fill(x, y, x + 1, y + h, edge);
        g.fill(x + w - 1, y, x + w, y + h, edge);
    }

    /** A 1px frame split vertically: {@code left} on the left half,
     *  {@code right} on the right. */
    public static void splitFrame(GuiGraphicsExtractor g, int x, int y, int w, int h, int left, int right) {
        // Integer midpoint. For an odd w the right half gets the extra pixel, e.g. w=9 gives left
        // 4 and right 5.
        int mid = x + w / 2;
        g.fill(x, y, mid, y + 1, left);
        g.fill(x, y + h - 1, mid, y + h, left);
        g.fill(x, y, x + 1, y + h, left);

        g.fill(mid, y, x + w, y + 1, right);
        g.fill(mid, y + h - 1, x + w, y + h, right);
        g.fill(x + w - 1, y, x + w, y + h, right);
    }

    public static void text(GuiGraphicsExtractor g, Font font, String s, int x, int y, int color) {
        g.text(font, s, x, y, color, false);
    }

    public static void text(GuiGraphicsExtractor g, Font font, Component c, int x, int y, int color) {
        g.text(font, c, x, y, color, false);
    }

    /** Truncate to fit the width, with an ellipsis. */
    public static String fit(Font font, String s, int width) {
        if (font.width(s) <= width) {
            return s;
        }
        // Leaves room for the ellipsis, e.g. width 50 and an ellipsis of 6px cuts the text to
        // 44px. Math.max keeps the width from going negative when it is narrower than the
        // ellipsis.
        return font.plainSubstrByWidth(s, Math.max(0, width - font.width("…"))) + "…";
    }

    public static void item(GuiGraphicsExtractor g, ItemStack stack, int x, int y) {
        g.item(stack, x, y);
    }

    /** A region of a 256×256 sheet, tinted by an ARGB colour. */
    public static void blit(GuiGraphicsExtractor g, Identifier sheet, int x, int y,
                            int u, int v, int w, int h, int tint) {
        blit(g, sheet, x, y, u, v, w, h, 256, 256, tint);
    }

    /** {@link #blit} from a sheet of any size. */
    public static void blit(GuiGraphicsExtractor g, Identifier sheet, int x, int y,
                            int u, int v, int w, int h, int sheetW, int sheetH, int tint) {
        // The ARGB tint is the blit's colour: it multiplies this region only, so later draws are
        // not tinted. For example 0x80FF0000 keeps only the red channel, at about half opacity.
        g.blit(RenderPipelines.GUI_TEXTURED, sheet, x, y, u, v, w, h, sheetW, sheetH, tint);
    }

    /** A 16×16 cell of {@link #EMBLEMS}. */
    public static void emblem(GuiGraphicsExtractor g, int cell, int x, int y) {
        // A 128×48 sheet of 16px cells has 8 columns by 3 rows, i.e. cells 0..23. Out-of-range
        // values clamp to 0 or 23. Cell 10 gives u 32, v 16.
        cell = Math.max(0, Math.min(23, cell));
        blit(g, EMBLEMS, x, y, (cell % 8) * 16, (cell / 8) * 16, 16, 16, 128, 48, 0xFFFFFFFF);
    }

    public static void tooltip(GuiGraphicsExtractor g, Font font, List<Component> lines, int x, int y) {
        List<FormattedCharSequence> wrapped = new ArrayList<>();
        for (Component line : lines) {
            // Each line is wrapped to 220px on its own, so one Component may become several rows.
            wrapped.addAll(font.split(line, 220));
        }
        g.setTooltipForNextFrame(font, wrapped, x, y);
    }

    /** Whether a screen-space point lies inside a rect. */
    public static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Right and bottom edges are excluded, so two rects sharing an edge never both match.
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }
}
