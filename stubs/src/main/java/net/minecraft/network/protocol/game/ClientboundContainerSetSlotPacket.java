// Stand-in for Minecraft's ClientboundContainerSetSlotPacket: one slot of an open menu as the server holds it.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

/** {@code itemStack} is the server's copy; the packet travels in memory, so it is copied again on arrival. */
public record ClientboundContainerSetSlotPacket(int containerId, int slot, ItemStack itemStack)
        implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleContainerSetSlot(this);
    }
}
