// Stand-in for Minecraft's MinecraftServer: the overworld, nether and end on one world folder, the
// players and the advancements. It ticks only when asked.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancements;
    private final GameRules gameRules = new GameRules();
    private final Commands commands = new Commands();
    private final List<Component> consoleMessages = new ArrayList<>();
    private int tickCount;

    public MinecraftServer(Path worldFolder) {
        Bootstrap.bootStrap();
        this.advancements = new ServerAdvancementManager();
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD,
                new DimensionDataStorage(worldFolder.resolve("data"))));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER,
                new DimensionDataStorage(worldFolder.resolve("DIM-1").resolve("data"))));
        levels.put(Level.END, new ServerLevel(this, Level.END,
                new DimensionDataStorage(worldFolder.resolve("DIM1").resolve("data"))));
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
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

    public Commands getCommands() {
        return commands;
    }

    /** Feedback to the console: printed and kept. */
    public void sendSystemMessage(Component message) {
        consoleMessages.add(message);
        System.out.println("[console] " + message.getString());
    }

    /** Everything the console was sent, oldest first. */
    public List<Component> getConsoleMessages() {
        return consoleMessages;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** One server tick. */
    public void tickServer() {
        tickCount++;
        // Each level ticks its block entities.
        for (ServerLevel level : levels.values()) {
            // Every level is told it always has time left; the real server passes its remaining
            // tick budget.
            level.tick(() -> true);
        }
    }

    /** Writes every level's dirty saved data. */
    public void saveAll() {
        levels.values().forEach(level -> level.getDataStorage().saveAndJoin());
    }

    private final java.util.Queue<Runnable> pendingTasks = new java.util.concurrent.ConcurrentLinkedQueue<>();

    /** Queues a task for the server thread (e.g. a packet from a client); runAllTasks runs it. */
    public void execute(Runnable task) {
        pendingTasks.add(task);
    }

    /** Runs, on the calling server thread, every queued task, including those queued meanwhile. */
    public void runAllTasks() {
        Runnable task;
        while ((task = pendingTasks.poll()) != null) {
            task.run();
        }
    }
}
