// Stand-in for Minecraft's ServerGamePacketListenerImpl: the server's end of one player's connection.
package net.minecraft.server.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerGamePacketListenerImpl implements ServerGamePacketListener {
    /**
     * Where a loader's server networking plugs in (the real loaders patch this class): it says
     * which custom payloads it receives, reads and handles them, and hears of disconnects.
     */
    public interface Hook {
        default boolean receives(Identifier payloadId) {
            return false;
        }

        default void handlePayload(ServerGamePacketListenerImpl listener, Identifier payloadId,
                                   RegistryFriendlyByteBuf data) {
        }

        default void disconnected(ServerGamePacketListenerImpl listener) {
        }
    }

    private static final List<Hook> HOOKS = new CopyOnWriteArrayList<>();

    public final ServerPlayer player;
    private final MinecraftServer server;
    private final Connection connection;

    /** The server end for {@code player}; becomes the player's {@code connection}. */
    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.server = server;
        this.connection = connection;
        this.player = player;
        player.connection = this;
    }

    public static void addHook(Hook hook) {
        HOOKS.add(hook);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Connection getConnection() {
        return connection;
    }

    public void send(Packet<?> packet) {
        connection.send(packet);
    }

    /** NeoForge's patch: whether the player's client has this payload type. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return connection.canSendPayload(type.id());
    }

    /** The server drops the player (call on the server thread). */
    public void disconnect(Component reason) {
        connection.disconnect(reason);
    }

    @Override
    public PacketFlow flow() {
        return PacketFlow.SERVERBOUND;
    }

    @Override
    public boolean acceptsPayload(Identifier payloadId) {
        for (Hook hook : HOOKS) {
            if (hook.receives(payloadId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void handleCustomPayload(ServerboundCustomPayloadPacket packet) {
        for (Hook hook : HOOKS) {
            if (hook.receives(packet.id())) {
                hook.handlePayload(this, packet.id(), packet.buffer());
                return;
            }
        }
        System.out.println("[server] no receiver for payload " + packet.id() + " from "
                + player.getGameProfile().name());
    }

    @Override
    public void handleContainerButtonClick(ServerboundContainerButtonClickPacket packet) {
        // As with clicks, this runs on the calling thread, with no move to the server thread as in
        // the real handler.
        AbstractContainerMenu menu = player.containerMenu;
        if (menu != null && menu.containerId == packet.containerId() && menu.stillValid(player)
                && menu.clickMenuButton(player, packet.buttonId())) {
            menu.broadcastChanges();
        }
    }

    @Override
    public void handleContainerClick(ServerboundContainerClickPacket packet) {
        // This runs on the calling thread; the real handler first moves to the server thread and
        // also checks the click's state id and slot number.
        AbstractContainerMenu menu = player.containerMenu;
        if (menu != null && menu.containerId == packet.containerId() && menu.stillValid(player)) {
            menu.clicked(packet.slotNum(), packet.buttonNum(), packet.clickType(), player);
            menu.broadcastChanges();
        }
    }

    @Override
    public void onDisconnect(Component reason) {
        for (Hook hook : HOOKS) {
            hook.disconnected(this);
        }
        // The leave is only printed here; the real server also announces it to the other players
        // in chat.
        server.getPlayerList().remove(player);
        System.out.println("[server] " + player.getGameProfile().name() + " left: " + reason.getString());
    }
}
