// Stand-in for Fabric API's networking internals: a payload written to bytes with its registered codec, and read back with it on the other side.
package net.fabricmc.fabric.impl.networking;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadWire {
    private PayloadWire() {
    }

    /** The payload's bytes, written with the codec {@code registry} holds for its type. */
    public static byte[] encode(PayloadTypeRegistry<RegistryFriendlyByteBuf> registry, CustomPacketPayload payload) {
        Identifier id = payload.type().id();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec(registry, id).encode(buf, payload);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return bytes;
    }

    /** Reads a payload of type {@code id} back; every byte must be used. */
    public static CustomPacketPayload decode(PayloadTypeRegistry<RegistryFriendlyByteBuf> registry, Identifier id,
                                             RegistryFriendlyByteBuf buf) {
        CustomPacketPayload payload = codec(registry, id).decode(buf);
        if (buf.readableBytes() > 0) {
            throw new DecoderException("Payload " + id + " was larger than expected, " + buf.readableBytes()
                    + " bytes extra");
        }
        return payload;
    }

    @SuppressWarnings("unchecked")
    private static StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec(
            PayloadTypeRegistry<RegistryFriendlyByteBuf> registry, Identifier id) {
        CustomPacketPayload.TypeAndCodec<? super RegistryFriendlyByteBuf, ?> entry = registry.get(id);
        if (entry == null) {
            throw new IllegalArgumentException("Payload " + id + " is not registered in " + registry);
        }
        return (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) (StreamCodec<?, ?>) entry.codec();
    }
}
