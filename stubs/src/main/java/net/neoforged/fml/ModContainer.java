// Stand-in for NeoForge's ModContainer: one loaded mod, its metadata and its own event bus.
package net.neoforged.fml;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforgespi.language.IModInfo;

/**
 * This class is concrete and builds its own bus. The ModContainer of NeoForge is abstract and also
 * offers config registration.
 */
public class ModContainer {
    private final IModInfo info;
    /** Takes only mod-bus events. */
    private final IEventBus eventBus = BusBuilder.builder().markerType(IModBusEvent.class).build();

    public ModContainer(IModInfo info) {
        this.info = info;
    }

    public String getModId() {
        return info.getModId();
    }

    public IModInfo getModInfo() {
        return info;
    }

    /** The mod's bus: its registration and client registration events fire here. */
    public IEventBus getEventBus() {
        return eventBus;
    }
}
