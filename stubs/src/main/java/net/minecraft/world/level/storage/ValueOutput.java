// Stand-in for Minecraft's ValueOutput: where a block entity writes its saved fields.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import org.jetbrains.annotations.Nullable;

public interface ValueOutput {
    /** Writes the value under {@code key}; a value the codec cannot write is reported and left out. */
    <T> void store(String key, Codec<T> codec, T value);

    default <T> void storeNullable(String key, Codec<T> codec, @Nullable T value) {
        if (value != null) {
            store(key, codec, value);
        }
    }

    void putString(String key, String value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putBoolean(String key, boolean value);

    void discard(String key);
}
