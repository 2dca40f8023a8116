// Stand-in for NeoForge's ModList: the mods FML has loaded, by id.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.neoforged.neoforgespi.language.IModInfo;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    /**
     * Each mod's info gives only its id and version, where NeoForge's IModInfo also gives the
     * display name, description, owning file and dependencies read from neoforge.mods.toml.
     */
    private record Info(String getModId, ArtifactVersion getVersion) implements IModInfo {
    }

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    /** The loader's side: a mod read from neoforge.mods.toml; a second one with the same id is refused. */
    public synchronized ModContainer addMod(String modId, String version) {
        if (mods.containsKey(modId)) {
            throw new IllegalStateException("Duplicate mod id " + modId);
        }
        ModContainer container = new ModContainer(new Info(modId, new DefaultArtifactVersion(version)));
        mods.put(modId, container);
        return container;
    }

    public synchronized boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public synchronized Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    public synchronized List<IModInfo> getMods() {
        return mods.values().stream().map(ModContainer::getModInfo).toList();
    }
}
