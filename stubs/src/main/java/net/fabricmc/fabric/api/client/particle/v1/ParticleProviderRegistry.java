// Stand-in for Fabric API's ParticleProviderRegistry: gives particle types their providers on the client.
package net.fabricmc.fabric.api.client.particle.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public final class ParticleProviderRegistry {
    private static final ParticleProviderRegistry INSTANCE = new ParticleProviderRegistry();

    /** Makes a provider once the type's sprites are loaded. */
    @FunctionalInterface
    public interface PendingParticleProvider<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    private final Map<ParticleType<?>, PendingParticleProvider<?>> registered = new LinkedHashMap<>();

    private ParticleProviderRegistry() {
    }

    public static ParticleProviderRegistry getInstance() {
        return INSTANCE;
    }

    /** Registers a provider built on the type's sprites with the game's particle engine. */
    public <T extends ParticleOptions> void register(ParticleType<T> type, PendingParticleProvider<T> provider) {
        registered.put(type, provider);
        // The provider goes to the particle engine at once in this stub, while Fabric API holds it
        // until the engine loads its providers.
        Minecraft.getInstance().particleEngine.register(type, provider::create);
    }

    /** What was registered through this registry, in order. */
    public Map<ParticleType<?>, PendingParticleProvider<?>> registered() {
        return Collections.unmodifiableMap(registered);
    }
}
