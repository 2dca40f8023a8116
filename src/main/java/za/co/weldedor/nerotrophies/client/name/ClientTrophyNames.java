package za.co.weldedor.nerotrophies.client.name;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.network.NamesDropPayload;
import za.co.weldedor.nerotrophies.network.NamesUpdatePayload;

/** Name & variant cache for what this client can see — scoped tokens + per-trophy views. */
public final class ClientTrophyNames {

    /**
     * One cached stamp token. The name is kept only when the state is NAMED; every other state
     * stores null.
     */
    private record Held(Identifier trophy, NameState state, String name) {}

    /** Per-trophy view: tier + icon only; named/blank/replica is held per token. */
    private record Look(TrophyTier tier, Identifier icon) {}

    /**
     * Keyed by stamp token. Reserved tokens are never stored, because apply skips them, and every
     * lookup returns null for them before reading the map.
     */
    private static final Long2ObjectOpenHashMap<Held> NAMES = new Long2ObjectOpenHashMap<>();
    private static final Map<Identifier, Look> VIEWS = new HashMap<>();
    private static final List<Runnable> LISTENERS = new CopyOnWriteArrayList<>();

    /**
     * Reads the live connection on every lookup. It is null until the first bindSession call, and
     * until then no session check happens.
     */
    private static Supplier<Object> sessionProbe;
    /**
     * Held weakly and compared by identity, so the cache never keeps a closed connection
     * reachable.
     */
    private static WeakReference<Object> session = new WeakReference<>(null);

    private ClientTrophyNames() {
    }

    /**
     * Returns null for reserved tokens, unknown tokens, and any state other than NAMED.
     */
    public static String nameFor(long stampToken) {
        checkSession();
        if (TrophyStamp.isReserved(stampToken)) return null;
        Held h = NAMES.get(stampToken);
        return h != null && h.state() == NameState.NAMED ? h.name() : null;
    }

    /** Full display view for a cabinet that knows its stamp. */
    public static TrophyView viewFor(long stampToken) {
        checkSession();
        if (TrophyStamp.isReserved(stampToken)) return null;
        Held h = NAMES.get(stampToken);
        if (h == null) return null;
        Look look = VIEWS.get(h.trophy());
        // A token can arrive before its trophy's view does. In that case tier and icon are null
        // but the state is still real.
        return new TrophyView(h.state(), h.state() == NameState.NAMED ? h.name() : null,
                look == null ? null : look.tier(), look == null ? null : look.icon());
    }

    /** Placed-row fallback (grid row): the trophy's tier/icon alone → blank frame. */
    public static TrophyView viewForTrophy(Identifier trophy) {
        checkSession();
        Look look = VIEWS.get(trophy);
        // No token is known here, so the result is always BLANK with no name.
        return look == null ? null
                : new TrophyView(NameState.BLANK, null, look.tier(), look.icon());
    }

    public static void addListener(Runnable listener) { LISTENERS.add(listener); }

    public static void removeListener(Runnable listener) { LISTENERS.remove(listener); }

    /** Merge an update into the cache (never clears existing entries). */
    public static void apply(NamesUpdatePayload update) {
        for (var e : update.names()) {
            if (TrophyStamp.isReserved(e.token())) continue;
            // Only status codes 0 and 2 have their own meaning. Any other value, including unknown
            // ones, reads as BLANK.
            NameState state = switch (e.status()) {
                case NamesUpdatePayload.NAMED -> NameState.NAMED;
                case NamesUpdatePayload.REPLICA -> NameState.REPLICA;
                default -> NameState.BLANK;
            };
            NAMES.put(e.token(), new Held(e.trophy(), state,
                    state == NameState.NAMED ? e.name() : null));
        }
        for (var v : update.views()) {
            var tiers = TrophyTier.values();
            // An index outside the enum, such as -1 or tiers.length, gives a null tier instead of
            // throwing.
            TrophyTier tier = v.tier() >= 0 && v.tier() < tiers.length ? tiers[v.tier()] : null;
            VIEWS.put(v.trophy(), new Look(tier, v.icon()));
        }
        // Listeners fire once per payload, even when the payload was empty.
        changed();
    }

    /** Apply the server's eviction list. */
    public static void apply(NamesDropPayload drop) {
        // Tokens that are not held are ignored.
        for (long t : drop.tokens()) NAMES.remove(t);
        drop.trophies().forEach(VIEWS::remove);
        changed();
    }

    /**
     * Drop everything. Listeners fire only if something was held, so open
     * screens repaint without the names they no longer have.
     */
    public static void clear() {
        boolean had = !NAMES.isEmpty() || !VIEWS.isEmpty();
        NAMES.clear();
        // Shrinks the backing table, so capacity grown during a large session is not kept.
        NAMES.trim();
        VIEWS.clear();
        if (had) changed();
    }

    /**
     * Bind to the current connection. Names are scoped per connection: a
     * different connection clears the cache.
     */
    public static void bindSession(Object current, Supplier<Object> probe) {
        sessionProbe = probe;
        // This is an identity check. A collected reference also reads as null, so binding a null
        // connection after that does not clear again.
        if (session.get() != current) {
            clear();
            // The reference is replaced after clear, so listeners fired by clear already see an
            // empty cache.
            session = new WeakReference<>(current);
        }
    }

    public static int size() { return NAMES.size(); }

    /** Clears the cache if the live connection is gone or differs from the bound one. */
    private static void checkSession() {
        Supplier<Object> probe = sessionProbe;
        if (probe == null) return;
        Object current = probe.get();
        // A missing live connection also clears, so names never outlive the connection, even if
        // disconnected() is not called.
        if (current == null || current != session.get()) {
            clear();
            session = new WeakReference<>(current);
        }
    }

    private static void changed() {
        // The copy-on-write list lets a listener add or remove listeners while it runs, without a
        // ConcurrentModificationException.
        for (Runnable r : LISTENERS) r.run();
    }
}
