// Stand-in for Minecraft's Options: the client's settings (camera, particle amount) and its key mappings.
package net.minecraft.client;

import java.util.Arrays;

import net.minecraft.server.level.ParticleStatus;

public class Options {
    /** Every key mapping the controls list shows; loaders append the mods' mappings. */
    public KeyMapping[] keyMappings = new KeyMapping[0];
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>("options.particles", ParticleStatus.ALL);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public OptionInstance<ParticleStatus> particles() {
        return particles;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    /** Adds a mapping to the controls list; a second mapping with the same name is refused. */
    public void addKeyMapping(KeyMapping mapping) {
        for (KeyMapping existing : keyMappings) {
            if (existing.getName().equals(mapping.getName())) {
                throw new IllegalArgumentException("key mapping already registered: " + mapping.getName());
            }
        }
        keyMappings = Arrays.copyOf(keyMappings, keyMappings.length + 1);
        keyMappings[keyMappings.length - 1] = mapping;
    }
}
