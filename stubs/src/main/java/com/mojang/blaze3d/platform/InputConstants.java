// Stand-in for Blaze3D's InputConstants: keys by input type and code, with the "no key" value.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    /** No key: what an unbound key mapping holds. */
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    private InputConstants() {
    }

    /** Where a key code comes from. */
    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        /**
         * Builds a new Key on every call, unlike Minecraft, which caches one Key per code.
         */
        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    /** One key or mouse button: its input type and code. */
    public record Key(Type type, int value) {
        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }
    }
}
