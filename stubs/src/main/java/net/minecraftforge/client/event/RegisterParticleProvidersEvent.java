// Stand-in for Forge's RegisterParticleProvidersEvent: gives particle types their providers in the client's particle engine.
package net.minecraftforge.client.event;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class RegisterParticleProvidersEvent {
    public static final EventBus<RegisterParticleProvidersEvent> BUS =
            EventBus.create(RegisterParticleProvidersEvent.class);

    private final ParticleEngine particleEngine;

    public RegisterParticleProvidersEvent(ParticleEngine particleEngine) {
        this.particleEngine = particleEngine;
    }

    /** A provider built on the type's sprites, read from its particle definition. */
    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type,
            ParticleEngine.SpriteParticleRegistration<T> registration) {
        particleEngine.register(type, registration);
    }
}
