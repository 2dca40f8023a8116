// Stand-in for Minecraft's ClientGamePacketListener: the client end of a connection during play.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.common.ClientCommonPacketListener;

public interface ClientGamePacketListener extends ClientCommonPacketListener {
    /** A block entity's update tag arrived: load it into the client's copy. */
    void handleBlockEntityData(ClientboundBlockEntityDataPacket packet);

    /** A block changed in a chunk the client sees: put it in the client's level. */
    void handleBlockUpdate(ClientboundBlockUpdatePacket packet);

    /** The server opened a menu for the player: open its screen. */
    void handleOpenScreen(ClientboundOpenScreenPacket packet);

    void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet);

    void handleContainerSetData(ClientboundContainerSetDataPacket packet);

    void handleSetCursorItem(ClientboundSetCursorItemPacket packet);

    /** The server closed the player's menu: close its screen. */
    void handleContainerClose(ClientboundContainerClosePacket packet);

    void handleSetPlayerInventory(ClientboundSetPlayerInventoryPacket packet);
}
