package za.co.weldedor.nerotrophies.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Tells the client that the trophy book's contents may have changed, server → client.
 * Carries no data.
 */
public record BookRefreshPayload() implements CustomPacketPayload {

    /**
     * This is the one shared instance. The codec writes zero bytes, and every decode returns this
     * same object.
     */
    public static final BookRefreshPayload INSTANCE = new BookRefreshPayload();

    public static final CustomPacketPayload.Type<BookRefreshPayload> TYPE = TrophyNetwork.type("book_refresh");

    public static final StreamCodec<RegistryFriendlyByteBuf, BookRefreshPayload> CODEC =
            StreamCodec.of((buf, ignored) -> {}, buf -> INSTANCE);

    @Override
    public CustomPacketPayload.Type<BookRefreshPayload> type() {
        return TYPE;
    }
}
