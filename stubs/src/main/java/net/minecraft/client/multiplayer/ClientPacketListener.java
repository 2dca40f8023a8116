// Stand-in for Minecraft's ClientPacketListener: the client's end of its connection to the server.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSetCursorItemPacket;
import net.minecraft.network.protocol.game.ClientboundSetPlayerInventoryPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.TagValueInput;

import org.jetbrains.annotations.Nullable;

public class ClientPacketListener implements ClientGamePacketListener {
    /**
     * Where a loader's client networking plugs in (the real loaders patch this class): it says
     * which custom payloads it receives, reads and handles them, and hears of the disconnect.
     */
    public interface Hook {
        default boolean receives(Identifier payloadId) {
            return false;
        }

        default void handlePayload(ClientPacketListener listener, Identifier payloadId, RegistryFriendlyByteBuf data) {
        }

        default void disconnected(ClientPacketListener listener) {
        }
    }

    private static final List<Hook> HOOKS = new CopyOnWriteArrayList<>();

    private final Minecraft minecraft;
    private final Connection connection;

    public ClientPacketListener(Minecraft minecraft, Connection connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public static void addHook(Hook hook) {
        HOOKS.add(hook);
    }

    public Connection getConnection() {
        return connection;
    }

    public void send(Packet<?> packet) {
        connection.send(packet);
    }

    /** NeoForge's patch: whether the server has this payload type. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return connection.canSendPayload(type.id());
    }

    @Override
    public PacketFlow flow() {
        return PacketFlow.CLIENTBOUND;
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
    public void handleCustomPayload(ClientboundCustomPayloadPacket packet) {
        // Runs on whatever thread calls it; the game's handlers first move the packet onto the
        // client's main thread, and the same holds for every handler below.
        for (Hook hook : HOOKS) {
            if (hook.receives(packet.id())) {
                hook.handlePayload(this, packet.id(), packet.buffer());
                return;
            }
        }
        System.out.println("[client] no receiver for payload " + packet.id());
    }

    @Override
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        // Loaded into the client's copy when the client's level has one of that type there.
        ClientLevel level = minecraft.level;
        BlockEntity entity = level == null ? null : level.getBlockEntity(packet.getPos());
        if (entity != null && entity.getType() == packet.getType()) {
            entity.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(),
                    packet.getTag()));
        }
    }

    @Override
    public void handleBlockUpdate(ClientboundBlockUpdatePacket packet) {
        ClientLevel level = minecraft.level;
        if (level != null) {
            level.setBlock(packet.pos(), packet.blockState(), Block.UPDATE_ALL_IMMEDIATE);
        }
    }

    @Override
    public void handleOpenScreen(ClientboundOpenScreenPacket packet) {
        MenuScreens.create(packet.type(), minecraft, packet.containerId(), packet.title());
    }

    @Override
    public void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet) {
        AbstractContainerMenu menu = openMenu(packet.containerId());
        if (menu != null && packet.slot() >= 0 && packet.slot() < menu.slots.size()) {
            menu.getSlot(packet.slot()).set(packet.itemStack().copy());
        }
    }

    @Override
    public void handleContainerSetData(ClientboundContainerSetDataPacket packet) {
        AbstractContainerMenu menu = openMenu(packet.containerId());
        if (menu != null) {
            menu.setData(packet.id(), packet.value());
        }
    }

    @Override
    public void handleSetCursorItem(ClientboundSetCursorItemPacket packet) {
        AbstractContainerMenu menu = minecraft.player == null ? null : minecraft.player.containerMenu;
        if (menu != null) {
            menu.setCarried(packet.contents().copy());
        }
    }

    @Override
    public void handleContainerClose(ClientboundContainerClosePacket packet) {
        if (openMenu(packet.containerId()) != null) {
            minecraft.gui.setScreen(null);
        }
    }

    @Override
    public void handleSetPlayerInventory(ClientboundSetPlayerInventoryPacket packet) {
        if (minecraft.player != null) {
            minecraft.player.getInventory().setItem(packet.slot(), packet.contents().copy());
        }
    }

    /** The player's open menu when it is the one with {@code containerId}; null otherwise. */
    @Nullable
    private AbstractContainerMenu openMenu(int containerId) {
        AbstractContainerMenu menu = minecraft.player == null ? null : minecraft.player.containerMenu;
        return menu != null && menu.containerId == containerId ? menu : null;
    }

    @Override
    public void onDisconnect(Component reason) {
        for (Hook hook : HOOKS) {
            hook.disconnected(this);
        }
        // The reason goes unused here; the game shows it to the player on a disconnection screen.
        minecraft.clearConnection(this);
    }
}
