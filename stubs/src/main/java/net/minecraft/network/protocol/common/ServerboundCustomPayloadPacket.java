// Stand-in for Minecraft's ServerboundCustomPayloadPacket: a custom payload, already written to bytes, sent to the server.
package net.minecraft.network.protocol.common;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.Identifier;

/**
 * Holds the payload's bytes, copied on creation and in buffer, where the game's packet holds the
 * payload object itself.
 */
public record ServerboundCustomPayloadPacket(Identifier id, byte[] data) implements Packet<ServerCommonPacketListener> {
    public ServerboundCustomPayloadPacket {
        data = data.clone();
    }

    /** A fresh buffer over the payload's bytes, to read it back with its codec. */
    public RegistryFriendlyByteBuf buffer() {
        return new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(data.clone()));
    }

    @Override
    public void handle(ServerCommonPacketListener listener) {
        listener.handleCustomPayload(this);
    }
}
