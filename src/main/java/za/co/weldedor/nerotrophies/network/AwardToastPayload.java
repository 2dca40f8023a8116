package za.co.weldedor.nerotrophies.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.registry.TrophyIds;

/**
 * Grant toast, server → client.
 *
 * <p>{@code kind} steers the toast family: a full trophy grant, a collection completion, or the
 * retroactive grant summary. {@code tier} is null for non-trophy toasts;
 * {@code count} carries the delivered-trophy total for the retro summary.
 */
public record AwardToastPayload(byte kind, Identifier id, TrophyTier tier, int count) implements CustomPacketPayload {

    /** A trophy was granted. */
    public static final byte KIND_TROPHY = 0;

    /** A collection was completed. */
    public static final byte KIND_COLLECTION = 1;

    /** The retroactive grant summary; {@code count} is how many trophies were delivered. */
    public static final byte KIND_RETRO_SUMMARY = 2;

    /** Placeholder id for the summary toast so the wire format stays fixed. */
    public static final Identifier NO_ID = TrophyIds.id("summary");

    public static final CustomPacketPayload.Type<AwardToastPayload> TYPE = TrophyNetwork.type("award_toast");

    /**
     * Wire order is kind byte, id, tier byte, then a varint count. Writer and reader must change
     * together.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AwardToastPayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeByte(p.kind());
                PayloadIo.writeId(buf, p.id());
                // A null tier goes out as -1, and any out-of-range byte reads back as null.
                buf.writeByte(PayloadIo.tierByte(p.tier()));
                buf.writeVarInt(p.count());
            },
            buf -> new AwardToastPayload(buf.readByte(), PayloadIo.readId(buf), PayloadIo.tierOf(buf.readByte()), buf.readVarInt())
    );

    /**
     * Decoded payloads also pass through here, so an unknown kind byte fails the read with
     * IllegalArgumentException. A negative count becomes 0.
     */
    public AwardToastPayload {
        if (kind < KIND_TROPHY || kind > KIND_RETRO_SUMMARY) {
            throw new IllegalArgumentException("kind");
        }
        count = Math.max(0, count);
    }

    /**
     * Trophy and collection toasts always carry a count of 1.
     */
    public static AwardToastPayload trophy(Identifier trophy, TrophyTier tier) {
        return new AwardToastPayload(KIND_TROPHY, trophy, tier, 1);
    }

    public static AwardToastPayload collection(Identifier collection) {
        return new AwardToastPayload(KIND_COLLECTION, collection, null, 1);
    }

    public static AwardToastPayload summary(int delivered) {
        // NO_ID fills the id slot because the codec always writes an id, even for the summary.
        return new AwardToastPayload(KIND_RETRO_SUMMARY, NO_ID, null, delivered);
    }

    @Override
    public CustomPacketPayload.Type<AwardToastPayload> type() {
        return TYPE;
    }
}
