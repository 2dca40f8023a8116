// Stand-in for Minecraft's ResourceManager: finds pack files by id (namespace and path under it).
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public interface ResourceManager {
    /** The file {@code <namespace>/<path>} of the topmost pack that has it. */
    Optional<Resource> getResource(Identifier id);

    default Resource getResourceOrThrow(Identifier id) throws FileNotFoundException {
        return getResource(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }
}
