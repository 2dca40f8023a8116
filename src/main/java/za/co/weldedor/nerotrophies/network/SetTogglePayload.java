package za.co.weldedor.nerotrophies.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Serverbound: sets one of the player's two server-stored toggles. */
public record SetTogglePayload(byte toggle, boolean value) implements CustomPacketPayload {
    /** Toggle id for announcements. */
    public static final byte ANNOUNCE = 0;
    /** Toggle id for name display. */
    public static final byte SHOW_NAME = 1;

    public static final Type<SetTogglePayload> TYPE = TrophyNetwork.type("set_toggle");

    public static final StreamCodec<RegistryFriendlyByteBuf, SetTogglePayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                // Two bytes on the wire, toggle then value. The reader must use the same order.
                buf.writeByte(p.toggle());
                buf.writeBoolean(p.value());
            },
            buf -> new SetTogglePayload(buf.readByte(), buf.readBoolean()));

    /** Whether the toggle byte names a known toggle. */
    public boolean valid() {
        // Only ids 0 and 1 are accepted.
        return toggle == ANNOUNCE || toggle == SHOW_NAME;
    }

    @Override
    public Type<SetTogglePayload> type() {
        return TYPE;
    }
}
