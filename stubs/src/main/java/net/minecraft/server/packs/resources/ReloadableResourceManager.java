// Stand-in for Minecraft's ReloadableResourceManager: the client's resources, read from the class path (the built-in pack), with reload listeners.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.Identifier;

public class ReloadableResourceManager implements ResourceManager {
    private final String root;
    private final List<Runnable> reloadListeners = new CopyOnWriteArrayList<>();
    private int reloads;

    /** @param root the folder packs keep this kind of file under, e.g. {@code assets} */
    public ReloadableResourceManager(String root) {
        this.root = root;
    }

    @Override
    public Optional<Resource> getResource(Identifier id) {
        String name = root + "/" + id.getNamespace() + "/" + id.getPath();
        URL url = loader().getResource(name);
        if (url == null) {
            return Optional.empty();
        }
        return Optional.of(new Resource("vanilla", url::openStream));
    }

    /** Adds something to tell when the resources are reloaded. */
    public void registerReloadListener(Runnable listener) {
        reloadListeners.add(listener);
    }

    /** Reloads the resources: every listener is told, in the order added. */
    public void reload() {
        reloads++;
        for (Runnable listener : reloadListeners) {
            listener.run();
        }
    }

    /** How many times {@link #reload()} has run. */
    public int reloadCount() {
        return reloads;
    }

    private static ClassLoader loader() {
        return ReloadableResourceManager.class.getClassLoader();
    }
}
