// Stand-in for Minecraft's ClientboundContainerSetDataPacket: one synced int of an open menu.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundContainerSetDataPacket(int containerId, int id, int value)
        implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleContainerSetData(this);
    }
}
