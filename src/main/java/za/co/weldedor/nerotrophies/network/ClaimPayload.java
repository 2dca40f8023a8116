/*
 * Carries a single trophy identifier naming what to claim; the codec writes and reads only that id
 * through PayloadIo, so the wire form is one encoded Identifier with no other fields.
 */
package za.co.weldedor.nerotrophies.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Claims a single earned trophy from the book. */
public record ClaimPayload(Identifier trophy) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ClaimPayload> TYPE = TrophyNetwork.type("claim");

    public static final StreamCodec<RegistryFriendlyByteBuf, ClaimPayload> CODEC = StreamCodec.of(
            (buf, p) -> PayloadIo.writeId(buf, p.trophy()),
            buf -> new ClaimPayload(PayloadIo.readId(buf))
    );

    @Override
    public CustomPacketPayload.Type<ClaimPayload> type() {
        return TYPE;
    }
}
