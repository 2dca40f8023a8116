/*
 * Registers five simple particle types and separately lists their names in IDS. IDS is not derived
 * from the register calls, so adding a particle means adding its name in both places.
 */
package za.co.weldedor.nerotrophies.registry;

import java.util.List;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;

import za.co.weldedor.nerolandcore.registry.RegistrationProvider;
import za.co.weldedor.nerolandcore.registry.RegistrationProvider.RegistryEntry;

/** Particle types used by trophies. */
public final class ModParticles {
    public static final RegistrationProvider<ParticleType<?>> PARTICLES =
            RegistrationProvider.get(Registries.PARTICLE_TYPE, "nerotrophies");

    /**
     * Each entry gets its own SimpleParticleType instance from simple().
     */
    public static final RegistryEntry<SimpleParticleType> TROPHY_SPARK =
            PARTICLES.register("trophy_spark", id -> simple());
    public static final RegistryEntry<SimpleParticleType> TROPHY_GLINT =
            PARTICLES.register("trophy_glint", id -> simple());
    public static final RegistryEntry<SimpleParticleType> TROPHY_SHARD =
            PARTICLES.register("trophy_shard", id -> simple());
    public static final RegistryEntry<SimpleParticleType> TROPHY_RING =
            PARTICLES.register("trophy_ring", id -> simple());
    public static final RegistryEntry<SimpleParticleType> TROPHY_MOTE =
            PARTICLES.register("trophy_mote", id -> simple());

    /**
     * Must list the same names as the register calls above; nothing here checks that they match.
     */
    public static final List<String> IDS = List.of(
            "trophy_spark", "trophy_glint",
            "trophy_shard", "trophy_ring",
            "trophy_mote");

    private ModParticles() {
    }

    /**
     * The empty anonymous subclass is what lets code outside SimpleParticleType's package call its
     * protected constructor.
     */
    private static SimpleParticleType simple() {
        return new SimpleParticleType(true) { }; // overrides the client's particle limiter
    }

    public static void init() {
        // Calling this loads the class, which registers the entries above.
    }
}
