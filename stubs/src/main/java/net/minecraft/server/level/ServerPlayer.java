// Stand-in for Minecraft's ServerPlayer: a connected player on the server. What it is sent is
// printed and kept.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSetCursorItemPacket;
import net.minecraft.network.protocol.game.ClientboundSetPlayerInventoryPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    private final MinecraftServer server;
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private final PlayerAdvancements advancements;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final List<Message> messages = new ArrayList<>();
    private int permissionLevel;
    private int containerCounter;
    /** The player's end of its connection to the client; null until a client joins as this player. */
    public ServerGamePacketListenerImpl connection;
    /** The inventory as last sent to the client over {@code syncedConnection}. */
    private final List<ItemStack> sentInventory = new ArrayList<>();
    private ServerGamePacketListenerImpl syncedConnection;

    /** One message the player was sent: chat, or the action bar. */
    public record Message(Component text, boolean actionBar) {
    }

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.advancements = new PlayerAdvancements(server.getAdvancements(), this);
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    /** Moves the player, to another dimension too. */
    public void teleportTo(ServerLevel level, double x, double y, double z) {
        // Only the level and position change; the real teleport to another level also moves the
        // entity between levels and tells the client.
        setLevel(level);
        setPos(x, y, z);
    }

    public ServerStatsCounter getStats() {
        return stats;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    @Override
    public void awardStat(Stat<?> stat, int amount) {
        stats.increment(this, stat, amount);
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    public boolean setGameMode(GameType value) {
        return gameMode.changeGameModeForPlayer(value);
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int level) {
        this.permissionLevel = level;
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean actionBar) {
        messages.add(new Message(message, actionBar));
        System.out.println("[" + getGameProfile().name() + (actionBar ? " action bar] " : " chat] ")
                + message.getString());
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        sendSystemMessage(message, actionBar);
    }

    /** Everything this player was sent, oldest first. */
    public List<Message> getMessages() {
        return messages;
    }

    /**
     * Opens the provider's menu (closing any open one) under a new container id; empty when the
     * provider made no menu.
     */
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != null) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        // Nothing else happens here; the real player is also told on its action bar, when a
        // spectator, that the container can't be opened.
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        if (connection != null) {
            connection.send(new ClientboundOpenScreenPacket(menu.containerId, menu.getType(), provider.getDisplayName()));
        }
        initMenu(menu);
        return OptionalInt.of(containerCounter);
    }

    /** From now on the menu's changes go to the player's client (the open screen's copy); everything goes once now. */
    private void initMenu(AbstractContainerMenu menu) {
        menu.setSynchronizer(new ContainerSynchronizer() {
            @Override
            public void sendSlotChange(AbstractContainerMenu changed, int slot, ItemStack stack) {
                if (connection != null) {
                    connection.send(new ClientboundContainerSetSlotPacket(changed.containerId, slot, stack.copy()));
                }
            }

            @Override
            public void sendCarriedChange(AbstractContainerMenu changed, ItemStack stack) {
                if (connection != null) {
                    connection.send(new ClientboundSetCursorItemPacket(stack.copy()));
                }
            }

            @Override
            public void sendDataChange(AbstractContainerMenu changed, int id, int value) {
                if (connection != null) {
                    connection.send(new ClientboundContainerSetDataPacket(changed.containerId, id, value));
                }
            }
        });
    }

    /** The player's tick: what changed in its open menu, and in its inventory, goes to its client. */
    public void tick() {
        // Unlike the real player, an open menu is not closed here once stillValid fails for the
        // player.
        if (containerMenu != null) {
            containerMenu.broadcastChanges();
        }
        if (connection != syncedConnection) {
            syncedConnection = connection;
            sentInventory.clear();
            sentInventory.addAll(Collections.nCopies(getInventory().getContainerSize(), ItemStack.EMPTY));
        }
        for (int slot = 0; connection != null && slot < sentInventory.size(); slot++) {
            ItemStack stack = getInventory().getItem(slot);
            if (!ItemStack.matches(sentInventory.get(slot), stack)) {
                sentInventory.set(slot, stack.copy());
                connection.send(new ClientboundSetPlayerInventoryPacket(slot, stack.copy()));
            }
        }
    }

    /** Closes the open menu, if any, and its screen on the client. */
    public void closeContainer() {
        if (containerMenu != null) {
            if (connection != null) {
                connection.send(new ClientboundContainerClosePacket(containerMenu.containerId));
            }
            containerMenu.removed(this);
            // Left null; the real player falls back to its inventory menu.
            containerMenu = null;
        }
    }
}
