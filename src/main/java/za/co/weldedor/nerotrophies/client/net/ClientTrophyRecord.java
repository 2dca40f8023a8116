package za.co.weldedor.nerotrophies.client.net;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import za.co.weldedor.nerotrophies.network.RecordDeltaPayload;
import za.co.weldedor.nerotrophies.network.RecordPayload;

/** The local player's collection record + deltas + change notifications for the UI. */
public final class ClientTrophyRecord {

    /**
     * Null until the first full record arrives, and again after clear.
     */
    private static RecordPayload current;
    private static final List<Runnable> LISTENERS = new CopyOnWriteArrayList<>();

    private ClientTrophyRecord() {}

    public static RecordPayload current() { return current; }

    public static void addListener(Runnable listener) { LISTENERS.add(listener); }

    public static void removeListener(Runnable listener) { LISTENERS.remove(listener); }

    static void set(RecordPayload record) {
        // Replaces the record wholesale. Listeners fire even if the new record equals the old one.
        current = record;
        changed();
    }

    static void apply(RecordDeltaPayload delta) {
        RecordPayload base = current;
        if (base == null) return; // no full record to apply the delta to
        // A delta only has meaning against a full base record. Deltas that arrive before one are
        // discarded.
        current = delta.applyTo(base);
        changed();
    }

    /** Forget everything — disconnect and reconnect paths. */
    static void clear() {
        // Listeners fire only when a held record goes away, so clearing twice notifies once.
        if (current != null) {
            current = null;
            changed();
        }
    }

    /**
     * Copy-on-write, so listeners may remove themselves while being notified.
     */
    private static void changed() { for (Runnable r : LISTENERS) r.run(); }
}
