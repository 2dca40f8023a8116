package za.co.weldedor.nerotrophies.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import za.co.weldedor.nerolandcore.trophy.TrophyTier;

/**
 * The player's own record: everything the book needs to draw. Hidden-and-unearned
 * trophies arrive as {@linkplain Entry#masked placeholders} carrying only id and
 * category; the mask is applied before serialization, not by a client-side filter.
 * Budget-truncated records may omit part of the trophy list; each {@link Entry}
 * nevertheless names its stable trophy id.
 */
public record RecordPayload(List<Entry> trophies,
                            List<CollectionView> collections,
                            List<String> trims,
                            boolean announce,
                            boolean showName,
                            long serverNow) implements CustomPacketPayload {

    /** Trophy entry cap. */
    public static final int MAX_TROPHIES = 4096;

    /**
     * This cap applies to the collection count both on write and on read.
     */
    public static final int MAX_COLLECTIONS = 512;
    /** Per-collection member cap. */
    public static final int MAX_MEMBERS = 256;
    /**
     * This cap applies to the trim-name count both on write and on read.
     */
    public static final int MAX_TRIMS = 512;
    /** Longest trim name on the wire. */
    static final int MAX_TRIM = 32;

    /**
     * Each flag is a distinct bit, so they OR into one byte. For example, earned and claimed gives
     * 3. All four fit below 16.
     */
    private static final int EARNED = 1;
    private static final int CLAIMED = 2;
    private static final int HIDDEN = 4;
    private static final int MASKED = 8;

    /**
     * One trophy as the client may be allowed to see it. A hidden-and-unearned entry is
     * a placeholder: {@code id} and {@code category} only — every other field reports
     * the unearned clean state.
     */
    public record Entry(Identifier id, String category,
                         boolean earned, boolean claimed, boolean hidden, boolean masked,
                         TrophyTier tier, Identifier icon, String title, String description,
                         long earnedAt, long canReclaimAt, int order,
                         int progress, int target) {

        /** The unearned hidden placeholder: identity and category, nothing else. */
        public static Entry masked(Identifier id, String category, int order) {
            // The nulls are never serialized, because write stops after order for masked entries.
            return new Entry(id, category, false, false, true, true,
                    null, null, null, null, 0, 0, order, 0, 0);
        }

        static void write(RegistryFriendlyByteBuf buf, Entry e) {
            PayloadIo.writeId(buf, e.id);
            buf.writeUtf(e.category, PayloadIo.MAX_KEY);
            int flags = (e.earned ? EARNED : 0) | (e.claimed ? CLAIMED : 0)
                    | (e.hidden ? HIDDEN : 0) | (e.masked ? MASKED : 0);
            buf.writeByte(flags);
            buf.writeVarInt(e.order);
            // A masked entry ends here. The reader stops at the same point by testing the MASKED
            // bit.
            if (e.masked) {
                return;
            }
            buf.writeByte(PayloadIo.tierByte(e.tier));
            PayloadIo.writeOptionalId(buf, e.icon);
            PayloadIo.writeOptionalString(buf, e.title, PayloadIo.MAX_KEY);
            PayloadIo.writeOptionalString(buf, e.description, PayloadIo.MAX_KEY);
            buf.writeLong(e.earnedAt);
            buf.writeLong(e.canReclaimAt);
            buf.writeVarInt(e.progress);
            buf.writeVarInt(e.target);
        }

        static Entry read(RegistryFriendlyByteBuf buf) {
            Identifier id = PayloadIo.readId(buf);
            String category = buf.readUtf(PayloadIo.MAX_KEY);
            // readByte is signed, but flag values stay below 16, so the sign never matters.
            int flags = buf.readByte();
            int order = buf.readVarInt();
            // A masked entry always reads back through masked(), so any earned or claimed bits on
            // the wire are ignored.
            if ((flags & MASKED) != 0) {
                return masked(id, category, order);
            }
            // Java evaluates arguments left to right, so these reads happen in the written order:
            // tier, icon, title, description, earnedAt, canReclaimAt, progress, target.
            return new Entry(id, category, (flags & EARNED) != 0, (flags & CLAIMED) != 0,
                    (flags & HIDDEN) != 0, false,
                    PayloadIo.tierOf(buf.readByte()), PayloadIo.readOptionalId(buf),
                    PayloadIo.readOptionalString(buf, PayloadIo.MAX_KEY),
                    PayloadIo.readOptionalString(buf, PayloadIo.MAX_KEY),
                    buf.readLong(), buf.readLong(), order,
                    buf.readVarInt(), buf.readVarInt());
        }
    }

    /** One collection: its plate, its trim, and its members in declared order. */
    public record CollectionView(Identifier id, String title, String description,
                                 Identifier icon, String trim, List<Identifier> members,
                                 boolean completed) {

        public CollectionView {
            members = List.copyOf(members);
        }

        static void write(RegistryFriendlyByteBuf buf, CollectionView c) {
            PayloadIo.writeId(buf, c.id);
            buf.writeUtf(c.title, PayloadIo.MAX_KEY);
            buf.writeUtf(c.description, PayloadIo.MAX_KEY);
            // Unlike Entry's optional icon, a collection's icon is written as a required id.
            PayloadIo.writeId(buf, c.icon);
            // trim must fit MAX_TRIM. RecordBuilder substitutes "standard" for longer names before
            // they get here.
            buf.writeUtf(c.trim, MAX_TRIM);
            PayloadIo.writeCount(buf, c.members.size(), MAX_MEMBERS);
            for (Identifier m : c.members) {
                PayloadIo.writeId(buf, m);
            }
            buf.writeBoolean(c.completed);
        }

        static CollectionView read(RegistryFriendlyByteBuf buf) {
            Identifier id = PayloadIo.readId(buf);
            String title = buf.readUtf(PayloadIo.MAX_KEY);
            String desc = buf.readUtf(PayloadIo.MAX_KEY);
            Identifier icon = PayloadIo.readId(buf);
            String trim = buf.readUtf(MAX_TRIM);
            int n = PayloadIo.readCount(buf, MAX_MEMBERS);
            List<Identifier> members = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                members.add(PayloadIo.readId(buf));
            }
            return new CollectionView(id, title, desc, icon, trim, members, buf.readBoolean());
        }
    }

    public static final Type<RecordPayload> TYPE = TrophyNetwork.type("record");

    public static final StreamCodec<RegistryFriendlyByteBuf, RecordPayload> CODEC =
            StreamCodec.of(RecordPayload::write, RecordPayload::read);

    /**
     * The lists are copied so the record cannot change after construction.
     */
    public RecordPayload {
        trophies = List.copyOf(trophies);
        collections = List.copyOf(collections);
        trims = List.copyOf(trims);
    }

    /** A record for a player with no stored record yet. */
    public static RecordPayload empty(List<Entry> trophies, List<CollectionView> collections, long now) {
        // A player with no stored record gets no trims, with announce and showName both true.
        return new RecordPayload(trophies, collections, List.of(), true, true, now);
    }

    /** The entry for a trophy, or {@code null} if it is not in this record. */
    public Entry entry(Identifier id) {
        // This is a linear scan by id. It returns null when the trophy is absent, for example when
        // truncation left it out.
        for (Entry e : trophies) {
            if (e.id().equals(id)) {
                return e;
            }
        }
        return null;
    }

    /** This record with one entry replaced (or appended when the trophy is new to it,
     *  within {@link #MAX_TROPHIES}) — the fold a delta update applies. */
    public RecordPayload with(Entry changed, long now) {
        List<Entry> out = new ArrayList<>(trophies);
        boolean replaced = false;
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i).id().equals(changed.id())) {
                out.set(i, changed);
                replaced = true;
                break;
            }
        }
        // When the list already holds MAX_TROPHIES entries, a new trophy is left out, but the
        // record still takes the new serverNow.
        if (!replaced && out.size() < MAX_TROPHIES) {
            out.add(changed);
        }
        return new RecordPayload(out, collections, trims, announce, showName, now);
    }

    /**
     * The wire order is trophies, collections, trims, announce, showName, serverNow. read must
     * follow it.
     */
    private static void write(RegistryFriendlyByteBuf buf, RecordPayload p) {
        PayloadIo.writeCount(buf, p.trophies.size(), MAX_TROPHIES);
        for (Entry e : p.trophies) {
            Entry.write(buf, e);
        }
        PayloadIo.writeCount(buf, p.collections.size(), MAX_COLLECTIONS);
        for (CollectionView c : p.collections) {
            CollectionView.write(buf, c);
        }
        PayloadIo.writeCount(buf, p.trims.size(), MAX_TRIMS);
        for (String t : p.trims) {
            buf.writeUtf(t, MAX_TRIM);
        }
        buf.writeBoolean(p.announce);
        buf.writeBoolean(p.showName);
        buf.writeLong(p.serverNow);
    }

    private static RecordPayload read(RegistryFriendlyByteBuf buf) {
        int n = PayloadIo.readCount(buf, MAX_TROPHIES);
        List<Entry> trophies = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            trophies.add(Entry.read(buf));
        }
        int c = PayloadIo.readCount(buf, MAX_COLLECTIONS);
        List<CollectionView> collections = new ArrayList<>(c);
        for (int i = 0; i < c; i++) {
            collections.add(CollectionView.read(buf));
        }
        int t = PayloadIo.readCount(buf, MAX_TRIMS);
        List<String> trims = new ArrayList<>(t);
        for (int i = 0; i < t; i++) {
            trims.add(buf.readUtf(MAX_TRIM));
        }
        // Left-to-right argument evaluation reads announce, then showName, then serverNow, as
        // written.
        return new RecordPayload(trophies, collections, trims,
                buf.readBoolean(), buf.readBoolean(), buf.readLong());
    }

    @Override
    public Type<RecordPayload> type() {
        return TYPE;
    }
}
