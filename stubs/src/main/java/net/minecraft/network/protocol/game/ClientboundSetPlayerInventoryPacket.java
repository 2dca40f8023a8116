// Stand-in for Minecraft's ClientboundSetPlayerInventoryPacket: one slot of the player's inventory as the server holds it.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

/** {@code contents} is the server's copy; the packet travels in memory, so it is copied again on arrival. */
public record ClientboundSetPlayerInventoryPacket(int slot, ItemStack contents) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleSetPlayerInventory(this);
    }
}
