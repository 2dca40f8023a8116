// Stand-in for Minecraft's Font: measures and wraps text, every character the same width (no glyphs are drawn).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /** Width of every character, in GUI pixels. */
    public static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    /** How text laid into the world is drawn against what is behind it. */
    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(plain(text));
    }

    /** The longest start of {@code text} no wider than {@code maxWidth}. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int fit = Math.max(0, maxWidth) / CHAR_WIDTH;
        int count = text.codePointCount(0, text.length());
        return count <= fit ? text : text.substring(0, text.offsetByCodePoints(0, fit));
    }

    /**
     * Wraps {@code text} into lines no wider than {@code maxWidth}: at line breaks, then between
     * words; a word wider than a line is cut. Each line keeps the text's style.
     */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                int lineLength = line.codePointCount(0, line.length());
                int wordLength = word.codePointCount(0, word.length());
                if (lineLength > 0 && lineLength + 1 + wordLength <= perLine) {
                    line.append(' ').append(word);
                    continue;
                }
                if (lineLength > 0) {
                    // Each line takes only the root component's style, so styles set on its
                    // sibling parts are lost; the game's splitter keeps the style of every part it
                    // wraps.
                    lines.add(FormattedCharSequence.forward(line.toString(), text.getStyle()));
                    line.setLength(0);
                }
                // A word longer than a line is cut into line-sized pieces.
                while (word.codePointCount(0, word.length()) > perLine) {
                    int cut = word.offsetByCodePoints(0, perLine);
                    lines.add(FormattedCharSequence.forward(word.substring(0, cut), text.getStyle()));
                    word = word.substring(cut);
                }
                line.append(word);
            }
            lines.add(FormattedCharSequence.forward(line.toString(), text.getStyle()));
        }
        return lines;
    }

    /** The characters of a sequence, without their styles. */
    public static String plain(FormattedCharSequence text) {
        StringBuilder out = new StringBuilder();
        text.accept((position, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }
}
