// Stand-in for Minecraft's Connection: one end of an in-memory link between the server and the one stand-in client. What one end sends is handled at the other end, on that side's main thread.
package net.minecraft.network;

import java.util.concurrent.Executor;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * Packets here never become bytes: send hands the same packet object to the other end in memory
 * and runs its handler through that side's executor, whereas the game's Connection writes each
 * packet to a netty channel and decodes it again at the far end.
 */
public class Connection {
    private final PacketFlow receiving;
    private Connection remote;
    private PacketListener listener;
    private Executor mainThread;
    private volatile boolean connected;
    private Component disconnectReason;

    /** An end that receives packets travelling {@code receiving}: SERVERBOUND is the server's end. */
    public Connection(PacketFlow receiving) {
        this.receiving = receiving;
    }

    /** Links a server end and a client end: from now on each one's packets arrive at the other. */
    public static void link(Connection serverEnd, Connection clientEnd) {
        if (serverEnd.receiving != PacketFlow.SERVERBOUND || clientEnd.receiving != PacketFlow.CLIENTBOUND) {
            throw new IllegalArgumentException("link(server end, client end)");
        }
        if (serverEnd.listener == null || clientEnd.listener == null) {
            throw new IllegalStateException("both ends need a listener before they are linked");
        }
        serverEnd.remote = clientEnd;
        clientEnd.remote = serverEnd;
        serverEnd.connected = true;
        clientEnd.connected = true;
    }

    public PacketFlow getReceiving() {
        return receiving;
    }

    public PacketFlow getSending() {
        return receiving.getOpposite();
    }

    /** Sets who handles what arrives at this end, and the main thread it is handled on. */
    public void setListener(PacketListener listener, Executor mainThread) {
        if (listener.flow() != receiving) {
            throw new IllegalArgumentException("listener for " + listener.flow() + " on a " + receiving + " end");
        }
        this.listener = listener;
        this.mainThread = mainThread;
    }

    public PacketListener getPacketListener() {
        return listener;
    }

    public boolean isConnected() {
        return connected;
    }

    @Nullable
    public Component getDisconnectReason() {
        return disconnectReason;
    }

    /** Sends a packet to the other end; dropped once the link is closed. */
    public void send(Packet<?> packet) {
        Connection to = remote;
        if (connected && to != null) {
            to.receive(packet);
        }
    }

    /** Whether the other end has said it can receive the custom payload with this id. */
    public boolean canSendPayload(Identifier payloadId) {
        Connection to = remote;
        return connected && to != null && to.listener.acceptsPayload(payloadId);
    }

    /**
     * Closes both ends. This end's listener hears of it at once (call it on this side's main thread),
     * the other end's on its own main thread.
     */
    public void disconnect(Component reason) {
        if (!connected) {
            return;
        }
        Connection other = remote;
        close(reason);
        other.close(reason);
        listener.onDisconnect(reason);
        other.mainThread.execute(() -> other.listener.onDisconnect(reason));
    }

    private void close(Component reason) {
        connected = false;
        disconnectReason = reason;
    }

    private void receive(Packet<?> packet) {
        mainThread.execute(() -> {
            if (!connected) {
                return; // closed while the packet waited
            }
            try {
                handle(packet, listener);
            } catch (RuntimeException e) {
                // As the game does: a packet that cannot be handled ends the connection.
                System.err.println("[" + receiving + "] failed to handle " + packet.getClass().getSimpleName() + ": " + e);
                e.printStackTrace();
                disconnect(Component.literal("Network protocol error: " + e));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends PacketListener> void handle(Packet<T> packet, PacketListener listener) {
        packet.handle((T) listener);
    }
}
