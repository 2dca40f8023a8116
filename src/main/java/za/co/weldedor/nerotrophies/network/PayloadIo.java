package za.co.weldedor.nerotrophies.network;

import io.netty.handler.codec.DecoderException;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

import za.co.weldedor.nerolandcore.trophy.TrophyTier;

/** Wire helpers shared by the trophy payloads. List lengths crossing the wire are bounded. */
final class PayloadIo {

    /** Length limit for keys read from the wire. */
    static final int MAX_KEY = 256;

    private PayloadIo() {
    }

    static void writeId(FriendlyByteBuf buf, Identifier id) {
        Identifier.STREAM_CODEC.encode(buf, id);
    }

    static Identifier readId(FriendlyByteBuf buf) {
        return Identifier.STREAM_CODEC.decode(buf);
    }

    /** Reads a bounded, non-negative list length (an untrusted size must never drive an allocation). */
    static int readCount(FriendlyByteBuf buf, int max) {
        // A varint can decode as negative, so both ends of the range are checked before any caller
        // allocates from it.
        int n = buf.readVarInt();
        if (n < 0 || n > max) {
            throw new DecoderException("nerotrophies payload list too long");
        }
        return n;
    }

    /** Writes a length only after bounding it to {@code max} — the mirror of {@link #readCount}. */
    static void writeCount(FriendlyByteBuf buf, int n, int max) {
        // An over-long list fails at the sender with IllegalArgumentException, rather than
        // emitting a length the receiver would reject with DecoderException.
        if (n < 0 || n > max) {
            throw new IllegalArgumentException("nerotrophies payload list too long");
        }
        buf.writeVarInt(n);
    }

    /**
     * The wire value is the enum ordinal, so reordering or inserting TrophyTier constants changes
     * what existing bytes mean. Null is sent as -1.
     */
    static byte tierByte(TrophyTier tier) {
        return tier == null ? (byte) -1 : (byte) tier.ordinal();
    }

    static TrophyTier tierOf(byte b) {
        TrophyTier[] all = TrophyTier.values();
        // A negative or too-large byte reads as no tier instead of failing the decode.
        return (b < 0 || b >= all.length) ? null : all[b];
    }

    /** Nullable id: a presence flag then, when present, the id. */
    static void writeOptionalId(FriendlyByteBuf buf, Identifier id) {
        buf.writeBoolean(id != null);
        if (id != null) {
            writeId(buf, id);
        }
    }

    static Identifier readOptionalId(FriendlyByteBuf buf) {
        return buf.readBoolean() ? readId(buf) : null;
    }

    /** Nullable string: a presence flag then, when present, the string at {@code max} length. */
    static void writeOptionalString(FriendlyByteBuf buf, String s, int max) {
        buf.writeBoolean(s != null);
        if (s != null) {
            buf.writeUtf(s, max);
        }
    }

    static String readOptionalString(FriendlyByteBuf buf, int max) {
        return buf.readBoolean() ? buf.readUtf(max) : null;
    }
}
