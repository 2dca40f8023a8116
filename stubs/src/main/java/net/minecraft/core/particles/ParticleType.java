// Stand-in for Minecraft's ParticleType: one kind of particle, registered under an id.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;

public abstract class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    protected ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }

    /** Whether the particle shows even when the client limits particles. */
    public boolean getOverrideLimiter() {
        return overrideLimiter;
    }

    @Override
    public String toString() {
        return "ParticleType{" + BuiltInRegistries.PARTICLE_TYPE.getKey(this) + "}";
    }
}
