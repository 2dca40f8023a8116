// Stand-in for Minecraft's Component: chat text, plain or translated, with a style and siblings.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {
    ComponentContents getContents();

    Style getStyle();

    List<Component> getSiblings();

    /** The text as the language shows it, siblings included. */
    default String getString() {
        StringBuilder out = new StringBuilder(getContents().text());
        getSiblings().forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    /**
     * Copies each sibling too, whereas Minecraft's copy puts the same sibling objects into a new
     * list.
     */
    default MutableComponent copy() {
        MutableComponent copy = new MutableComponent(getContents());
        copy.setStyle(getStyle());
        getSiblings().forEach(s -> copy.append(s.copy()));
        return copy;
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(new PlainTextContents(text));
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, null, args));
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return new MutableComponent(new TranslatableContents(key, fallback, args));
    }
}
