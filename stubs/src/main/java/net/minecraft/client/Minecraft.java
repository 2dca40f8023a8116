// Stand-in for Minecraft's Minecraft: the one client, its main-thread task queue and its connection to the server (with the level and player it shows).
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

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

    protected Minecraft() {
    }

    public static synchronized Minecraft getInstance() {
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

    /** Queues a task for the client's main thread; runAllTasks runs it. */
    @Override
    public void execute(Runnable task) {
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
}
