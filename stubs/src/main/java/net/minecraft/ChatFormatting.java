// Stand-in for Minecraft's ChatFormatting: the named text colours and formats.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

/**
 * Only nine constants, unlike Minecraft's enum, so ordinals differ.
 */
public enum ChatFormatting {
    GRAY(0xAAAAAA),
    GOLD(0xFFAA00),
    RED(0xFF5555),
    GREEN(0x55FF55),
    YELLOW(0xFFFF55),
    LIGHT_PURPLE(0xFF55FF),
    WHITE(0xFFFFFF),
    ITALIC(null),
    UNDERLINE(null);

    @Nullable
    private final Integer color;

    ChatFormatting(@Nullable Integer color) {
        this.color = color;
    }

    @Nullable
    public Integer getColor() {
        return color;
    }
}
