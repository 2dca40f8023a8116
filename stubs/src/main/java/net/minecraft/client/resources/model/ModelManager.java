// Stand-in for Minecraft's ModelManager: the client's models; here only a handle the model resolvers are made with (nothing is baked).
package net.minecraft.client.resources.model;

import net.minecraft.server.packs.resources.ResourceManager;

public class ModelManager {
    private final ResourceManager resources;

    public ModelManager(ResourceManager resources) {
        this.resources = resources;
    }

    /** Where model files would be read from. */
    public ResourceManager resources() {
        return resources;
    }
}
