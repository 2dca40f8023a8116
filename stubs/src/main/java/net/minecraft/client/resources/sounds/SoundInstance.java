// Stand-in for Minecraft's SoundInstance: one sound to play, with its category, volume, pitch and place.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    Identifier getIdentifier();

    SoundSource getSource();

    float getVolume();

    float getPitch();

    /** True for a sound heard where the listener is (UI sounds), not at a place in the world. */
    boolean isRelative();

    double getX();

    double getY();

    double getZ();
}
