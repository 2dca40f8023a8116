// Stand-in for Minecraft's MinecraftServer: the overworld, nether and end on one world folder.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    private final Path worldFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD,
                new DimensionDataStorage(worldFolder.resolve("data"))));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER,
                new DimensionDataStorage(worldFolder.resolve("DIM-1").resolve("data"))));
        levels.put(Level.END, new ServerLevel(this, Level.END,
                new DimensionDataStorage(worldFolder.resolve("DIM1").resolve("data"))));
    }

    public Path getWorldFolder() {
        return worldFolder;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Collection<ServerLevel> getAllLevels() {
        return levels.values();
    }

    /** Writes every level's dirty saved data. */
    public void saveAll() {
        levels.values().forEach(level -> level.getDataStorage().saveAndJoin());
    }
}
