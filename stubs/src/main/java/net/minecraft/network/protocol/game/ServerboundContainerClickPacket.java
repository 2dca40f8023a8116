// Stand-in for Minecraft's ServerboundContainerClickPacket: the client clicked a slot of the open menu.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.ClickType;

/**
 * Unlike the game's click packet, this one carries no state id, no changed slots and no carried
 * item.
 */
public record ServerboundContainerClickPacket(int containerId, int slotNum, int buttonNum, ClickType clickType)
        implements Packet<ServerGamePacketListener> {
    @Override
    public void handle(ServerGamePacketListener listener) {
        listener.handleContainerClick(this);
    }
}
