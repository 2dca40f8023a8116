// Stand-in for Minecraft's CustomPacketPayload: a mod's own message, named by its type's id.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** The payload's name on the wire. */
    record Type<T extends CustomPacketPayload>(Identifier id) {
    }

    /** A payload type together with the codec that writes and reads it. */
    record TypeAndCodec<B, T extends CustomPacketPayload>(Type<T> type, StreamCodec<B, T> codec) {
    }
}
