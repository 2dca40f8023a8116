package za.co.weldedor.nerotrophies.fabric;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.particle.v1.ParticleProviderRegistry;

import za.co.weldedor.nerotrophies.client.particle.TrophyParticles;
import za.co.weldedor.nerotrophies.client.toast.AwardFeedback;

/**
 * Fabric's client-feedback wiring: particle providers through the shared
 * {@link TrophyParticles#registerAll} pass, award feedback setup and its tick,
 * and the particle cleanup on disconnect. Called once from
 * {@link NeroTrophiesFabricClient}.
 */
public final class FabricTrophyFeedbackClient {
    private FabricTrophyFeedbackClient() {}

    public static void register() {
        // The shared pass supplies each particle type with its factory, and the Fabric provider
        // passes the sprite set straight to that factory.
        TrophyParticles.registerAll(
                (type, factory) ->
                        ParticleProviderRegistry.getInstance()
                                .register(type, sprites -> factory.apply(sprites)));
        // Feedback is initialised before its per-tick hook is registered, so the hook only runs
        // after init.
        AwardFeedback.init();
        ClientTickEvents.END_CLIENT_TICK.register(mc -> AwardFeedback.tick());
        // leaving a server drops the particle state
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> TrophyParticles.clear());
    }
}
