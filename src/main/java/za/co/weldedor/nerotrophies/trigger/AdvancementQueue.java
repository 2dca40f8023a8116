package za.co.weldedor.nerotrophies.trigger;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.Identifier;

/**
 * Queue of completed advancements that some trophy waits on. The queue is
 * bounded; completions beyond the bound are dropped.
 *
 * <p>The queue is mutated under the class monitor; the set of wanted
 * advancement ids is a volatile snapshot, so the pre-filter reads it without
 * taking a lock.
 */
public final class AdvancementQueue {

    /** Maximum number of queued completions. */
    public static final int MAX_QUEUED = 1024;

    public record Completed(UUID player, Identifier advancement) {}

    private static final ArrayDeque<Completed> QUEUE = new ArrayDeque<>();

    /** Advancement ids worth queueing; read without a lock. */
    private static volatile Set<Identifier> wanted = Set.of();

    private AdvancementQueue() {}

    /** Cheap pre-filter: is any trophy waiting on this? */
    public static boolean wants(Identifier advancement) {
        // Lock-free read of the volatile snapshot; a null id is never wanted.
        return advancement != null && wanted.contains(advancement);
    }

    /** Record a completion; dropped when nobody waits on it or the bound is hit. */
    public static synchronized void offer(UUID player, Identifier advancement) {
        // Interest is checked only at offer time; entries already queued stay even if the wanted
        // set later drops their id.
        if (player == null || !wants(advancement)) {
            return;
        }
        // When full, the new completion is silently dropped and the older queued ones are kept.
        if (QUEUE.size() < MAX_QUEUED) {
            QUEUE.add(new Completed(player, advancement));
        }
    }

    /** Drain everything queued for dispatch; empty when idle. */
    public static synchronized List<Completed> drain() {
        if (QUEUE.isEmpty()) {
            return List.of();
        }
        // Copy and clear happen under the same lock, so an offer racing with drain lands wholly in
        // this batch or the next.
        List<Completed> out = new ArrayList<>(QUEUE);
        QUEUE.clear();
        return out;
    }

    /** Rewrite the interest set. */
    static void setWanted(Set<Identifier> ids) {
        // Set.copyOf detaches the snapshot from the caller's set and throws on a null set or null
        // element.
        wanted = Set.copyOf(ids);
    }

    /** Reset the queue and the interest set. */
    static synchronized void clear() {
        QUEUE.clear();
        wanted = Set.of();
    }
}
