/*
 * Carries label entries and book view entries in one packet. NameSyncCore's pass and invalidate
 * build these, keeping each list within MAX_UPSERTS_PER_PASS, which equals MAX_ENTRIES here. Entry
 * validates on construction, the outer constructor copies and caps both lists, and read rebuilds
 * every value through those constructors, so decoded data passes the same checks as locally built
 * data.
 */
package za.co.weldedor.nerotrophies.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import za.co.weldedor.nerotrophies.data.TrophyRecord;

/**
 * Token-name sync, server → client.
 *
 * <p>{@code names} is the server's current answer for each entry's token: a reveal carries the
 * label ({@link #NAMED}), otherwise the label is cleared ({@link #BLANK}) or shows the replica
 * mark ({@link #REPLICA}).
 *
 * <p>{@code views} carry the book's panel data for each trophy.
 */
public record NamesUpdatePayload(List<Entry> names, List<View> views)
        implements CustomPacketPayload {

    /**
     * These are sent as raw bytes, so both sides must agree on the values; NameSyncCore.entry
     * picks one from the resolver's verdict.
     */
    public static final byte NAMED = 0;
    public static final byte BLANK = 1;
    public static final byte REPLICA = 2;

    public record Entry(long token, Identifier trophy, byte status, String name) {
        /**
         * A non-NAMED status discards any name, so Entry(5, id, BLANK, "x") stores null; NAMED
         * needs a non-empty name of at most NAME_MAX chars.
         */
        public Entry {
            if (status < NAMED || status > REPLICA) {
                throw new IllegalArgumentException("status");
            }
            if (status != NAMED) {
                name = null; // the wire carries the label only when it reveals something
            } else if (name == null || name.isEmpty() || name.length() > TrophyRecord.NAME_MAX) {
                throw new IllegalArgumentException("name");
            }
        }
    }

    /**
     * tier is a raw byte; icon may be null and travels as an optional id.
     */
    public record View(Identifier trophy, byte tier, Identifier icon) {

    }

    /** Most names, and most views, one packet carries. */
    public static final int MAX_ENTRIES = 256;

    public static final CustomPacketPayload.Type<NamesUpdatePayload> TYPE = TrophyNetwork.type("names_update");

    public static final StreamCodec<RegistryFriendlyByteBuf, NamesUpdatePayload> CODEC = StreamCodec.of(
            (buf, p) -> write(buf, p),
            buf -> read(buf)
    );

    /**
     * Copying also rejects null elements, since List.copyOf throws on them.
     */
    public NamesUpdatePayload {
        names = List.copyOf(names);
        views = List.copyOf(views);
        if (names.size() > MAX_ENTRIES || views.size() > MAX_ENTRIES) {
            throw new IllegalArgumentException("too many entries");
        }
    }

    public boolean isEmpty() {
        return names.isEmpty() && views.isEmpty();
    }

    private static void write(RegistryFriendlyByteBuf buf, NamesUpdatePayload p) {
        PayloadIo.writeCount(buf, p.names.size(), MAX_ENTRIES);
        for (Entry e : p.names) {
            buf.writeLong(e.token());
            PayloadIo.writeId(buf, e.trophy());
            buf.writeByte(e.status());
            // Must match the condition in read; writing the name for any other status would shift
            // every later field.
            if (e.status() == NAMED) {
                buf.writeUtf(e.name(), TrophyRecord.NAME_MAX);
            }
        }
        PayloadIo.writeCount(buf, p.views.size(), MAX_ENTRIES);
        for (View v : p.views) {
            PayloadIo.writeId(buf, v.trophy());
            buf.writeByte(v.tier());
            PayloadIo.writeOptionalId(buf, v.icon());
        }
    }

    private static NamesUpdatePayload read(RegistryFriendlyByteBuf buf) {
        int n = PayloadIo.readCount(buf, MAX_ENTRIES);
        List<Entry> names = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            long token = buf.readLong();
            Identifier trophy = PayloadIo.readId(buf);
            byte status = buf.readByte();
            String name = status == NAMED ? buf.readUtf(TrophyRecord.NAME_MAX) : null;
            // A status byte outside NAMED..REPLICA or an empty decoded name makes Entry throw
            // IllegalArgumentException.
            names.add(new Entry(token, trophy, status, name));
        }
        int m = PayloadIo.readCount(buf, MAX_ENTRIES);
        List<View> views = new ArrayList<>(m);
        for (int i = 0; i < m; i++) {
            // Java evaluates arguments left to right, so trophy, tier and icon are read in the
            // order write put them.
            views.add(new View(PayloadIo.readId(buf), buf.readByte(),
                    PayloadIo.readOptionalId(buf)));
        }
        return new NamesUpdatePayload(names, views);
    }

    @Override
    public CustomPacketPayload.Type<NamesUpdatePayload> type() {
        return TYPE;
    }
}
