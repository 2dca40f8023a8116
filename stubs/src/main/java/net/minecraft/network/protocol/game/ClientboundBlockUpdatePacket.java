// Stand-in for Minecraft's ClientboundBlockUpdatePacket: the block now at a position, for a client that sees it.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.state.BlockState;

public record ClientboundBlockUpdatePacket(BlockPos pos, BlockState blockState)
        implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleBlockUpdate(this);
    }
}
