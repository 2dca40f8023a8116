/*
 * Carries the client's choice of which collection the book shows as a single optional identifier.
 * The codec turns an empty Optional into null for PayloadIo's optional-id writer, and on read
 * wraps a null back into Optional.empty(), so "none" survives the round trip.
 */
package za.co.weldedor.nerotrophies.network;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * C2S: the collection the book now shows, or empty for none.
 */
public record SelectCollectionPayload(Optional<Identifier> collection) implements CustomPacketPayload {

    public static final Type<SelectCollectionPayload> TYPE = TrophyNetwork.type("select_collection");

    public static final StreamCodec<RegistryFriendlyByteBuf, SelectCollectionPayload> CODEC =
            StreamCodec.of((buf, payload) -> PayloadIo.writeOptionalId(buf, payload.collection().orElse(null)),
                    buf -> new SelectCollectionPayload(Optional.ofNullable(PayloadIo.readOptionalId(buf))));

    @Override
    public Type<SelectCollectionPayload> type() {
        return TYPE;
    }
}
