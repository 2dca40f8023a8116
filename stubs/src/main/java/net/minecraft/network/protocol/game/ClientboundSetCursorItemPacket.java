// Stand-in for Minecraft's ClientboundSetCursorItemPacket: the stack the player carries in the open menu.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

/** {@code contents} is the server's copy; the packet travels in memory, so it is copied again on arrival. */
public record ClientboundSetCursorItemPacket(ItemStack contents) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleSetCursorItem(this);
    }
}
