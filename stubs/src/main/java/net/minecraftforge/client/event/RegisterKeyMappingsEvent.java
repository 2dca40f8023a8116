// Stand-in for Forge's RegisterKeyMappingsEvent: adds mods' key mappings to the client's controls.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class RegisterKeyMappingsEvent {
    public static final EventBus<RegisterKeyMappingsEvent> BUS = EventBus.create(RegisterKeyMappingsEvent.class);

    private final Options options;

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    public void register(KeyMapping mapping) {
        options.addKeyMapping(mapping);
    }
}
