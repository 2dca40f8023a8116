/*
 * Carries nothing: the codec writes no bytes and decoding always returns the shared INSTANCE, so
 * the packet's type alone conveys the request to forget all token labels.
 */
package za.co.weldedor.nerotrophies.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * "Forget all token labels", server → client. Carries no data.
 */
public record NamesResetPayload() implements CustomPacketPayload {

    public static final NamesResetPayload INSTANCE = new NamesResetPayload();

    public static final CustomPacketPayload.Type<NamesResetPayload> TYPE = TrophyNetwork.type("names_reset");

    public static final StreamCodec<RegistryFriendlyByteBuf, NamesResetPayload> CODEC =
            StreamCodec.of((buf, ignored) -> {}, buf -> INSTANCE);

    @Override
    public CustomPacketPayload.Type<NamesResetPayload> type() {
        return TYPE;
    }
}
