// Stand-in for Minecraft's Minecraft: the one client, its main-thread task queue and its connection to the server (with the level and player it shows).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

public class Minecraft implements Executor {
    private static Minecraft instance;

    @Nullable
    public ClientLevel level;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public MultiPlayerGameMode gameMode;
    @Nullable
    private ClientPacketListener connection;
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    /** The game options: key mappings, camera, particle amount. */
    public final Options options = new Options();
    /** The one font the screens and the HUD measure and draw text with. */
    public final Font font = new Font();
    /** The window; screens lay out in its GUI-scaled size. */
    private final Window window = new Window(1920, 1080, 2);
    /** Records every sound the client is asked to play. */
    private final SoundManager soundManager = new SoundManager();
    /** The HUD, and the screen shown over it. */
    public final Gui gui = new Gui(this);

    /** The client's resources (assets on the class path). */
    private final ReloadableResourceManager resourceManager = new ReloadableResourceManager("assets");
    /** Handle for the models; nothing is baked. */
    private final ModelManager modelManager = new ModelManager(resourceManager);
    private final ItemModelResolver itemModelResolver = new ItemModelResolver(modelManager);
    /** The block tint sources. */
    private final BlockColors blockColors = new BlockColors();
    /** The live particles of the level shown. */
    public final ParticleEngine particleEngine = new ParticleEngine(resourceManager, () -> level);

    protected Minecraft() {
    }

    public static synchronized Minecraft getInstance() {
        // The client is created on first call here; in Minecraft, the instance is set when the
        // game constructs it at startup.
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** The connection to the server; null when not in a world. */
    @Nullable
    public ClientPacketListener getConnection() {
        return connection;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public Window getWindow() {
        return window;
    }

    /** Queues a task for the client's main thread; runAllTasks runs it. */
    @Override
    public void execute(Runnable task) {
        // Always queues, even on the client main thread; in that case Minecraft's executor runs
        // the task at once instead of queuing it.
        pendingTasks.add(task);
    }

    /** Runs, on the calling (client main) thread, every queued task, including those queued meanwhile. */
    public void runAllTasks() {
        Runnable task;
        while ((task = pendingTasks.poll()) != null) {
            task.run();
        }
    }

    /**
     * Joins the server {@code player} is on, as that player, over an in-memory connection: the
     * player's {@code connection} is set, it is added to the player list if absent, and this client
     * gets a level, a local player and a game mode. Leaves the current server first.
     */
    public ClientPacketListener joinLocalServer(ServerPlayer serverPlayer) {
        disconnect();
        MinecraftServer server = serverPlayer.getServer();
        Connection serverEnd = new Connection(PacketFlow.SERVERBOUND);
        Connection clientEnd = new Connection(PacketFlow.CLIENTBOUND);
        serverEnd.setListener(new ServerGamePacketListenerImpl(server, serverEnd, serverPlayer), server::execute);
        ClientPacketListener listener = new ClientPacketListener(this, clientEnd);
        clientEnd.setListener(listener, this);
        Connection.link(serverEnd, clientEnd);
        if (server.getPlayerList().getPlayer(serverPlayer.getUUID()) == null) {
            server.getPlayerList().placeNewPlayer(serverPlayer);
        }
        connection = listener;
        level = new ClientLevel(listener, serverPlayer.level().dimension());
        player = new LocalPlayer(this, level, serverPlayer.getGameProfile());
        player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        gameMode = new MultiPlayerGameMode(this, listener);
        gameMode.setLocalMode(serverPlayer.gameMode.getGameModeForPlayer());
        return listener;
    }

    /** Leaves the server, if connected; the client's disconnect listeners run at once. */
    public void disconnect() {
        ClientPacketListener current = connection;
        if (current != null) {
            current.getConnection().disconnect(Component.literal("Disconnected"));
        }
    }

    /** Forgets the world of a connection that has closed. */
    public void clearConnection(ClientPacketListener closed) {
        if (connection == closed) {
            connection = null;
            level = null;
            player = null;
            gameMode = null;
        }
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    /**
     * Whether the game stands still: a pause screen is shown, and the server runs in this JVM
     * (as single player does; the stand-in client only ever joins such a server).
     */
    public boolean isPaused() {
        // Only the shown screen is checked here. Minecraft also requires a single-player server
        // that is not published, and it refreshes the flag each tick rather than working it out on
        // each call.
        Screen screen = gui.screen();
        return screen != null && screen.isPauseScreen();
    }
}
