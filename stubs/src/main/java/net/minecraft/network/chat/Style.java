// Stand-in for Minecraft's Style: colour, formats and the hover and click events of a text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import org.jetbrains.annotations.Nullable;

public record Style(@Nullable Integer color, @Nullable Boolean underlined, @Nullable HoverEvent hoverEvent,
                    @Nullable ClickEvent clickEvent, @Nullable ChatFormatting format) {
    public static final Style EMPTY = new Style(null, null, null, null, null);

    public Style withColor(int rgb) {
        return new Style(rgb, underlined, hoverEvent, clickEvent, format);
    }

    public Style withUnderlined(@Nullable Boolean value) {
        return new Style(color, value, hoverEvent, clickEvent, format);
    }

    public Style withHoverEvent(@Nullable HoverEvent value) {
        return new Style(color, underlined, value, clickEvent, format);
    }

    public Style withClickEvent(@Nullable ClickEvent value) {
        return new Style(color, underlined, hoverEvent, value, format);
    }

    /**
     * UNDERLINE here leaves underlined unset and RESET keeps every field, whereas the game's
     * applyFormat sets underlined and turns RESET into the empty style.
     */
    public Style applyFormat(ChatFormatting value) {
        return new Style(value.getColor() != null ? value.getColor() : color, underlined, hoverEvent, clickEvent,
                value);
    }

    public HoverEvent getHoverEvent() {
        return hoverEvent;
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }
}
