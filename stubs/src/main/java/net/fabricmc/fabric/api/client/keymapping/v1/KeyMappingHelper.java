// Stand-in for Fabric API's KeyMappingHelper: adds a mod's key mapping to the client's controls.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public final class KeyMappingHelper {
    private KeyMappingHelper() {
    }

    /** Adds the mapping to the options' key mappings; a name already there is refused. */
    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        Minecraft.getInstance().options.addKeyMapping(mapping);
        return mapping;
    }
}
