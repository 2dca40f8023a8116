// Stand-in for Minecraft's MinecraftServer: the overworld, nether and end on one world folder, the
// players and the advancements. It ticks only when asked.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    private final Path worldFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancements;
    private final GameRules gameRules = new GameRules();
    private int tickCount;

    public MinecraftServer(Path worldFolder) {
        Bootstrap.bootStrap();
        this.worldFolder = worldFolder;
        this.advancements = new ServerAdvancementManager();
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

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** One server tick. */
    public void tickServer() {
        tickCount++;
    }

    /** Writes every level's dirty saved data. */
    public void saveAll() {
        levels.values().forEach(level -> level.getDataStorage().saveAndJoin());
    }
}
