package za.co.weldedor.nerotrophies.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * One trophy's fresh client view plus the whole collections and trims blocks — sent
 * when a trophy's record changes so the open book updates without a refresh. The
 * server builds {@code entry} through the same {@link RecordBuilder} as the full record,
 * so masking and the reclaim clock are never duplicated.
 */
public record RecordDeltaPayload(RecordPayload.Entry entry,
                                 List<RecordPayload.CollectionView> collections,
                                 List<String> trims, long serverNow) implements CustomPacketPayload {

    public static final Type<RecordDeltaPayload> TYPE = TrophyNetwork.type("record_delta");

    public static final StreamCodec<RegistryFriendlyByteBuf, RecordDeltaPayload> CODEC =
            StreamCodec.of(RecordDeltaPayload::write, RecordDeltaPayload::read);

    /**
     * The copies keep the payload immutable after construction. List.copyOf also throws on null
     * elements.
     */
    public RecordDeltaPayload {
        collections = List.copyOf(collections);
        trims = List.copyOf(trims);
    }

    /** Folds the delta into the client's current record; the other entries are kept. */
    public RecordPayload applyTo(RecordPayload base) {
        // The entry replaces the one with the same id or is appended. Collections and trims are
        // swapped wholesale. announce and showName stay as the base had them, since the delta does
        // not carry them.
        RecordPayload withEntry = base.with(entry, serverNow);
        return new RecordPayload(withEntry.trophies(), collections, trims,
                base.announce(), base.showName(), serverNow);
    }

    /**
     * The field order here must match read exactly: entry, collections, trims, serverNow.
     */
    private static void write(RegistryFriendlyByteBuf buf, RecordDeltaPayload p) {
        RecordPayload.Entry.write(buf, p.entry);
        PayloadIo.writeCount(buf, p.collections.size(), RecordPayload.MAX_COLLECTIONS);
        for (RecordPayload.CollectionView c : p.collections) {
            RecordPayload.CollectionView.write(buf, c);
        }
        PayloadIo.writeCount(buf, p.trims.size(), RecordPayload.MAX_TRIMS);
        for (String t : p.trims) {
            buf.writeUtf(t, RecordPayload.MAX_TRIM);
        }
        buf.writeLong(p.serverNow);
    }

    private static RecordDeltaPayload read(RegistryFriendlyByteBuf buf) {
        RecordPayload.Entry entry = RecordPayload.Entry.read(buf);
        // Each count is read with the same cap the writer used.
        int c = PayloadIo.readCount(buf, RecordPayload.MAX_COLLECTIONS);
        List<RecordPayload.CollectionView> collections = new ArrayList<>(c);
        for (int i = 0; i < c; i++) {
            collections.add(RecordPayload.CollectionView.read(buf));
        }
        int t = PayloadIo.readCount(buf, RecordPayload.MAX_TRIMS);
        List<String> trims = new ArrayList<>(t);
        for (int i = 0; i < t; i++) {
            trims.add(buf.readUtf(RecordPayload.MAX_TRIM));
        }
        return new RecordDeltaPayload(entry, collections, trims, buf.readLong());
    }

    @Override
    public Type<RecordDeltaPayload> type() {
        return TYPE;
    }
}
