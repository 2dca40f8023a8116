// Stand-in for Minecraft's ClientGamePacketListener: the client end of a connection during play.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.common.ClientCommonPacketListener;

public interface ClientGamePacketListener extends ClientCommonPacketListener {
    /** A block entity's update tag arrived: load it into the client's copy. */
    void handleBlockEntityData(ClientboundBlockEntityDataPacket packet);
}
