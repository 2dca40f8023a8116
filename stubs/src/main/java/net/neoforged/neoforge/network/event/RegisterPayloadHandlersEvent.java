// Stand-in for NeoForge's RegisterPayloadHandlersEvent: fired on each mod's bus, the time to register the mod's payloads.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    public RegisterPayloadHandlersEvent() {
    }

    /** A registrar whose payloads belong to network version {@code version}. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(version);
    }
}
