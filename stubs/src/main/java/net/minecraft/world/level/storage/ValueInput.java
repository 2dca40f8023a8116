// Stand-in for Minecraft's ValueInput: where a block entity reads its saved fields from.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.HolderLookup;

public interface ValueInput {
    /** The value under {@code key}; empty when missing or when the codec cannot read it. */
    <T> Optional<T> read(String key, Codec<T> codec);

    String getStringOr(String key, String fallback);

    int getIntOr(String key, int fallback);

    long getLongOr(String key, long fallback);

    boolean getBooleanOr(String key, boolean fallback);

    HolderLookup.Provider lookup();
}
