/*
 * Lists the token labels and trophy views the client should forget; NameSyncCore.pass builds one
 * from the tokens and views it removed from a viewer's record. The constructor copies both inputs
 * and caps them at MAX. The codec writes each as a count followed by its items, and read rebuilds
 * the payload through the same constructor.
 */
package za.co.weldedor.nerotrophies.network;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Label and view purge, server → client: the tokens and trophy views the client should forget.
 */
public record NamesDropPayload(long[] tokens, List<Identifier> trophies)
        implements CustomPacketPayload {

    /**
     * Equals NameSyncCore's MAX_SENT and MAX_VIEWS, so a pass's drops, which never exceed what the
     * viewer holds, fit in one payload.
     */
    public static final int MAX = 1024;

    public static final CustomPacketPayload.Type<NamesDropPayload> TYPE = TrophyNetwork.type("names_drop");

    public static final StreamCodec<RegistryFriendlyByteBuf, NamesDropPayload> CODEC = StreamCodec.of(
            (buf, p) -> write(buf, p),
            buf -> read(buf)
    );

    /**
     * Copies first so later changes to the caller's array or list can't alter the payload, then
     * checks the stored copies.
     */
    public NamesDropPayload {
        tokens = tokens.clone();
        trophies = List.copyOf(trophies);
        if (tokens.length > MAX || trophies.size() > MAX) {
            throw new IllegalArgumentException("too many entries");
        }
    }

    public boolean isEmpty() {
        return tokens.length == 0 && trophies.isEmpty();
    }

    private static void write(RegistryFriendlyByteBuf buf, NamesDropPayload p) {
        PayloadIo.writeCount(buf, p.tokens.length, MAX);
        for (long t : p.tokens) {
            buf.writeLong(t);
        }
        PayloadIo.writeCount(buf, p.trophies.size(), MAX);
        for (Identifier id : p.trophies) {
            PayloadIo.writeId(buf, id);
        }
    }

    private static NamesDropPayload read(RegistryFriendlyByteBuf buf) {
        // readCount rejects a negative or oversized count before that count sizes the array.
        long[] tokens = new long[PayloadIo.readCount(buf, MAX)];
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = buf.readLong();
        }
        int n = PayloadIo.readCount(buf, MAX);
        List<Identifier> trophies = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            trophies.add(PayloadIo.readId(buf));
        }
        return new NamesDropPayload(tokens, trophies);
    }

    // Arrays.equals per field: the implicit record equals compares the array component by identity.
    @Override
    public boolean equals(Object o) {
        return o instanceof NamesDropPayload other
                && Arrays.equals(tokens, other.tokens)
                && trophies.equals(other.trophies);
    }

    @Override
    public int hashCode() {
        // Hashes the array's contents to agree with equals; the array's identity hash would give
        // equal payloads different hashes.
        return Arrays.hashCode(tokens) * 31 + trophies.hashCode();
    }

    @Override
    public String toString() {
        return "NamesDropPayload[" + tokens.length + " tokens, " + trophies.size() + " views]";
    }

    @Override
    public CustomPacketPayload.Type<NamesDropPayload> type() {
        return TYPE;
    }
}
