// Stand-in for Minecraft's SimpleSoundInstance: a sound played once, as given.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class SimpleSoundInstance implements SoundInstance {
    /** The volume of a UI sound when none is given. */
    private static final float UI_VOLUME = 0.25F;

    private final SoundEvent sound;
    private final SoundSource source;
    private final float volume;
    private final float pitch;
    private final boolean relative;
    private final double x;
    private final double y;
    private final double z;

    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, boolean relative,
                               double x, double y, double z) {
        this.sound = sound;
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
        this.relative = relative;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** A UI sound (menus, toasts): heard where the listener is, in the master category. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return forUI(sound, pitch, UI_VOLUME);
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, SoundSource.MASTER, volume, pitch, true, 0.0D, 0.0D, 0.0D);
    }

    public SoundEvent getSound() {
        return sound;
    }

    @Override
    public Identifier getIdentifier() {
        return sound.location();
    }

    @Override
    public SoundSource getSource() {
        return source;
    }

    /**
     * This stub returns the volume and pitch exactly as given, while Minecraft's multiplies each
     * by a value sampled from the resolved sound's own volume or pitch.
     */
    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public float getPitch() {
        return pitch;
    }

    @Override
    public boolean isRelative() {
        return relative;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getZ() {
        return z;
    }

    @Override
    public String toString() {
        return "SimpleSoundInstance{" + getIdentifier() + ", " + source.getName() + ", volume " + volume
                + ", pitch " + pitch + "}";
    }
}
