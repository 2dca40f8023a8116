// Stand-in for NeoForge's NeoForge: the game's event bus, which refuses mod-bus events.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder()
            .classChecker(type -> {
                if (IModBusEvent.class.isAssignableFrom(type)) {
                    throw new IllegalArgumentException(type.getName() + " fires on a mod bus, not EVENT_BUS");
                }
            })
            .build();

    private NeoForge() {
    }
}
