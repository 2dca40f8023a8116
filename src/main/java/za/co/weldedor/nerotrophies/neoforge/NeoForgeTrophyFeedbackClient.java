/*
 * Sets up client-side award feedback on NeoForge. Particle sprite providers are registered on the
 * mod bus. AwardFeedback is initialised once, then ticked after each client tick. Trophy particles
 * are cleared when the player logs out.
 */
package za.co.weldedor.nerotrophies.neoforge;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;

import za.co.weldedor.nerotrophies.client.particle.TrophyParticles;
import za.co.weldedor.nerotrophies.client.toast.AwardFeedback;

/** NeoForge client-only award feedback registrations. */
public final class NeoForgeTrophyFeedbackClient {

    private NeoForgeTrophyFeedbackClient() {
    }

    public static void init(IEventBus modEventBus) {
        // The method reference adapts each TrophyParticles factory into NeoForge's sprite-set
        // provider for its particle type.
        modEventBus.addListener(RegisterParticleProvidersEvent.class, event ->
                TrophyParticles.registerAll((type, factory) -> event.registerSpriteSet(type, factory::apply)));
        AwardFeedback.init();
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> AwardFeedback.tick());
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> TrophyParticles.clear());
    }
}
