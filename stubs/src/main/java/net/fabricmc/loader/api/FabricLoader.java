// Stand-in for Fabric Loader's FabricLoader: the mods the host has loaded, the game and config folders, the side and whether this is a development environment.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private volatile Path gameDir = Paths.get("").toAbsolutePath();
    /**
     * The side reads CLIENT until the host sets it; Fabric Loader reports the side the game was
     * actually launched on.
     */
    private volatile EnvType environmentType = EnvType.CLIENT;
    private volatile boolean development = Boolean.getBoolean("fabric.development");

    /** One loaded mod: its metadata is its container's. */
    private record Mod(String getId, Version getVersion) implements ModContainer, ModMetadata {
        @Override
        public ModMetadata getMetadata() {
            return this;
        }
    }

    private record FriendlyVersion(String getFriendlyString) implements Version {
        @Override
        public String toString() {
            return getFriendlyString;
        }
    }

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    // ── the host's side ─────────────────────────────────────────────────────

    /** The host loaded a mod; a second mod with the same id replaces the first. */
    public synchronized ModContainer addMod(String id, String version) {
        Mod mod = new Mod(id, new FriendlyVersion(version));
        mods.put(id, mod);
        return mod;
    }

    /** The host unloaded a mod (between runs in one process). */
    public synchronized void removeMod(String id) {
        mods.remove(id);
    }

    /** The game folder; the config folder is {@code config} inside it. */
    public void setGameDir(Path dir) {
        this.gameDir = dir.toAbsolutePath();
    }

    public void setEnvironmentType(EnvType type) {
        this.environmentType = type;
    }

    public void setDevelopmentEnvironment(boolean value) {
        this.development = value;
    }

    // ── the mod's side ──────────────────────────────────────────────────────

    public Path getGameDir() {
        return gameDir;
    }

    /** The config folder, made when first asked for. */
    public Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot create " + dir, e);
        }
        return dir;
    }

    public boolean isDevelopmentEnvironment() {
        return development;
    }

    public EnvType getEnvironmentType() {
        return environmentType;
    }

    public synchronized boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    public synchronized Collection<ModContainer> getAllMods() {
        return List.copyOf(mods.values());
    }

    public synchronized Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }
}
