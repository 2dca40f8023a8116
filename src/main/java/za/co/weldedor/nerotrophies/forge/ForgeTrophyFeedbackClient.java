/*
 * Hooks the client award feedback into Forge: it registers particle providers, advances
 * AwardFeedback on each client tick, and clears trophy particles when the player logs out.
 */
package za.co.weldedor.nerotrophies.forge;

import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import za.co.weldedor.nerotrophies.client.particle.TrophyParticles;
import za.co.weldedor.nerotrophies.client.toast.AwardFeedback;

/** Forge wiring for the client award feedback (particles and award ticking). */
public final class ForgeTrophyFeedbackClient {

    private ForgeTrophyFeedbackClient() {}

    /**
     * The three listeners wait for their events, but AwardFeedback.init runs directly during this
     * call.
     */
    public static void init(FMLJavaModLoadingContext context) {
        RegisterParticleProvidersEvent.BUS.addListener(ForgeTrophyFeedbackClient::particles);
        TickEvent.ClientTickEvent.Post.BUS.addListener(event -> AwardFeedback.tick());
        ClientPlayerNetworkEvent.LoggingOut.BUS.addListener(event -> TrophyParticles.clear());
        AwardFeedback.init();
    }

    private static void particles(RegisterParticleProvidersEvent event) {
        // TrophyParticles supplies each type with a factory. The method reference factory::apply
        // adapts it to the sprite-set provider shape that registerSpriteSet accepts.
        TrophyParticles.registerAll((type, factory) -> event.registerSpriteSet(type, factory::apply));
    }
}
