package za.co.weldedor.nerotrophies.network;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.engine.TokenResolver;
import za.co.weldedor.nerotrophies.engine.TrophyStatus;

/**
 * The token-name sync session core. It holds no player objects — every packet goes out through a
 * {@link Sink} keyed by UUID; everything decided here is plain data in, plain payloads out.
 *
 * <p>Reserved tokens are never sent; a collision — two trophies sharing a token within one pass —
 * is assigned {@link #CONFLICT} so neither label leaks.
 */
public final class NameSyncCore {

    /** A viewer never holds more labels than this: bounds server memory against stacks that
     * each carry a distinct token. Past it, further tokens are not sent. */
    public static final int MAX_SENT = 1024;

    /** A viewer never holds more views than this. */
    public static final int MAX_VIEWS = 1024;

    /** Most names, and most views, sent to one viewer in one pass; the rest follow next pass. */
    public static final int MAX_UPSERTS_PER_PASS = 256;

    /**
     * This sentinel is compared by identity in entry, and only this constant is ever stored for a
     * collision.
     */
    private static final Identifier CONFLICT =
            Identifier.fromNamespaceAndPath("nerotrophies", "conflict");

    /** Lookups a pass needs for labels and book views. */
    public interface Resolver {

        /** The verdict on {@code trophy} stamped with {@code token}. */
        TokenResolver.Resolution resolve(Identifier trophy, long token);

        /** The book's panel data for {@code trophy}, or {@code null} if there is none. */
        NamesUpdatePayload.View view(Identifier trophy);
    }

    /** Where packets go, keyed by the player's UUID. */
    @FunctionalInterface
    public interface Sink {

        void send(UUID viewer, CustomPacketPayload packet);
    }

    /**
     * After every pass, sent holds at most MAX_SENT tokens. Views is a subset of that pass's
     * wanted views, so it never exceeds MAX_VIEWS.
     */
    private static final class Viewer {

        /** token → trophy: what this viewer's client was last told. */
        final Long2ObjectLinkedOpenHashMap<Identifier> sent = new Long2ObjectLinkedOpenHashMap<>();

        /** Trophies whose view data this viewer's client holds. */
        final Set<Identifier> views = new LinkedHashSet<>();
    }

    private final Map<UUID, Viewer> viewers = new HashMap<>();

    /**
     * One pass for {@code viewer}: drop what the wanted set no longer holds, then send the upserts
     * that differ from what the client was last told, within the per-pass limits. Packets are sent
     * only when something is actually dropped or upserted.
     */
    public void pass(UUID viewer, Collection<TrophyStamp> visible, Resolver resolver, Sink sink) {
        Viewer v = viewers.computeIfAbsent(viewer, k -> new Viewer());

        Long2ObjectLinkedOpenHashMap<Identifier> want = new Long2ObjectLinkedOpenHashMap<>();
        LinkedHashSet<Identifier> wantViews = new LinkedHashSet<>();
        for (TrophyStamp s : visible) {
            // The view cap is applied before the reserved check, so stamps with reserved tokens
            // still get panel data. Repeated trophies do not count toward the cap.
            if (wantViews.size() < MAX_VIEWS) {
                wantViews.add(s.trophy());
            }
            if (TrophyStamp.isReserved(s.token())) {
                continue; // reserved tokens never carry a label
            }
            Identifier seen = want.get(s.token());
            if (seen == null) {
                want.put(s.token(), s.trophy());
            } else if (!seen.equals(s.trophy())) {
                // Once a token is CONFLICT it stays so for the rest of the pass. For example,
                // stamps (t, A), (t, B), (t, A) leave t mapped to CONFLICT.
                want.put(s.token(), CONFLICT); // a collision names neither trophy
            }
            // the same trophy repeated under one token shares one label
        }

        // Drop: sent tokens the wanted set no longer holds, views no longer wanted.
        LongArrayList dropTokens = new LongArrayList();
        // A token whose trophy changed is still wanted, so it is not dropped here. The upsert loop
        // overwrites it instead.
        var sentScan = v.sent.long2ObjectEntrySet().iterator();
        while (sentScan.hasNext()) {
            var e = sentScan.next();
            if (!want.containsKey(e.getLongKey())) {
                dropTokens.add(e.getLongKey());
            }
        }
        List<Identifier> dropViews = new ArrayList<>();
        for (Identifier id : v.views) {
            if (!wantViews.contains(id)) {
                dropViews.add(id);
            }
        }
        // Removals happen before upserts, so room freed under MAX_SENT can take new tokens in this
        // same pass. The drop packet also goes out before the update.
        for (int i = 0; i < dropTokens.size(); i++) {
            v.sent.remove(dropTokens.getLong(i));
        }
        dropViews.forEach(v.views::remove);
        if (!dropTokens.isEmpty() || !dropViews.isEmpty()) {
            sink.send(viewer, new NamesDropPayload(dropTokens.toLongArray(), dropViews));
        }

        // Upserts: new or changed tokens, then new views.
        List<NamesUpdatePayload.Entry> names = new ArrayList<>();
        var wantScan = want.long2ObjectEntrySet().iterator();
        // Entries past the 256th are not recorded in sent, so the next pass sees them as different
        // and sends them then.
        while (wantScan.hasNext() && names.size() < MAX_UPSERTS_PER_PASS) {
            var e = wantScan.next();
            long token = e.getLongKey();
            Identifier trophy = e.getValue();
            Identifier had = v.sent.get(token);
            if (trophy.equals(had)) {
                continue;
            }
            // A skipped token is not recorded either, so it is retried each pass until drops free
            // room. A held token whose trophy changed still passes, since it does not grow the
            // map.
            if (had == null && v.sent.size() >= MAX_SENT) {
                continue; // per-viewer limit reached: no new tokens
            }
            v.sent.put(token, trophy);
            names.add(entry(token, trophy, resolver));
        }

        List<NamesUpdatePayload.View> views = new ArrayList<>();
        for (Identifier id : wantViews) {
            if (views.size() >= MAX_UPSERTS_PER_PASS) {
                break;
            }
            if (v.views.contains(id)) {
                continue;
            }
            NamesUpdatePayload.View view = resolver.view(id);
            // A trophy with no view data is not added to views, so the next pass asks the resolver
            // again.
            if (view == null) {
                continue; // no panel data: nothing the book could show
            }
            v.views.add(id);
            views.add(view);
        }

        if (!names.isEmpty() || !views.isEmpty()) {
            sink.send(viewer, new NamesUpdatePayload(names, views));
        }
    }

    /**
     * Re-sends the current entry for every changed token to each viewer holding it, in packets of
     * at most {@link #MAX_UPSERTS_PER_PASS} entries.
     */
    public void invalidate(long[] changedTokens, Resolver resolver, Sink sink) {
        if (changedTokens.length == 0) {
            return;
        }
        // Viewers holding none of the changed tokens get no packet.
        LongOpenHashSet set = new LongOpenHashSet(changedTokens);
        for (Map.Entry<UUID, Viewer> ve : viewers.entrySet()) {
            Viewer v = ve.getValue();
            List<NamesUpdatePayload.Entry> names = new ArrayList<>();
            var scan = v.sent.long2ObjectEntrySet().iterator();
            while (scan.hasNext()) {
                var e = scan.next();
                if (!set.contains(e.getLongKey())) {
                    continue;
                }
                names.add(entry(e.getLongKey(), e.getValue(), resolver));
                // Flushing at 256 entries keeps each packet within NamesUpdatePayload.MAX_ENTRIES.
                // For example, 300 held changed tokens go out as 256 plus 44.
                if (names.size() == MAX_UPSERTS_PER_PASS) {
                    sink.send(ve.getKey(), new NamesUpdatePayload(names, List.of()));
                    names = new ArrayList<>();
                }
            }
            if (!names.isEmpty()) {
                sink.send(ve.getKey(), new NamesUpdatePayload(names, List.of()));
            }
        }
    }

    /** Does {@code viewer}'s client currently hold the label for {@code token}? */
    public boolean holds(UUID viewer, long token) {
        Viewer v = viewers.get(viewer);
        return v != null && v.sent.containsKey(token);
    }

    public int heldCount(UUID viewer) {
        Viewer v = viewers.get(viewer);
        return v == null ? 0 : v.sent.size();
    }

    /** Forget everything the viewer holds: the next pass re-sends the full working set in its
     * budgets. */
    public void reset(UUID viewer) {
        viewers.remove(viewer);
    }

    public void remove(UUID viewer) {
        viewers.remove(viewer);
    }

    public void clear() {
        viewers.clear();
    }

    /** One label as the wire entry for {@code token}, read through the resolver's current verdict —
     * shared by the pass and by invalidation, so the two never disagree about what a token means.
     * A {@link #CONFLICT} entry renders as replica. */
    private static NamesUpdatePayload.Entry entry(long token, Identifier trophy, Resolver resolver) {
        // This check runs before the resolver, so a collision never consults it and never carries
        // a name.
        if (trophy == CONFLICT) {
            return new NamesUpdatePayload.Entry(
                    token, trophy, NamesUpdatePayload.REPLICA, null);
        }
        TokenResolver.Resolution r = resolver.resolve(trophy, token);
        if (r.status() == TrophyStatus.REPLICA) {
            return new NamesUpdatePayload.Entry(token, trophy, NamesUpdatePayload.REPLICA, null);
        }
        // A genuine trophy without a name, and any status not handled above, falls through to
        // BLANK.
        if (r.status() == TrophyStatus.GENUINE && r.name().isPresent()) {
            return new NamesUpdatePayload.Entry(
                    token, trophy, NamesUpdatePayload.NAMED, r.name().get());
        }
        return new NamesUpdatePayload.Entry(token, trophy, NamesUpdatePayload.BLANK, null);
    }
}
