package za.co.weldedor.nerotrophies.link;

import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.link.LinkEvent;
import za.co.weldedor.nerolandcore.trophy.AwardSource;
import za.co.weldedor.nerolandcore.trophy.TrophyCollection;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinition;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinitions;
import za.co.weldedor.nerolandcore.trophy.TrophyEvents;

/**
 * Server-event → Nero Link publisher for NeroTrophies.
 *
 * <p>Publishes a {@code TROPHY_EARNED} event for each newsworthy award, plus a
 * {@code COLLECTION_COMPLETED} event when a collection completes. Both carry a
 * {@code _notify} notification block.
 *
 * <p>Eligibility: only {@code LIVE} and {@code API} grants are news; any other award source
 * publishes nothing.
 *
 * <p><b>Collection pairing.</b> A {@link TrophyEvents.CollectionCompleted} is buffered and
 * only published when a newsworthy {@link TrophyEvents.Awarded} for the same player arrives
 * in the same tick. Entries from earlier ticks are dropped.
 *
 * <p><b>Rate limit.</b> At most {@link #MAX_PER_WINDOW} events per player per
 * {@link #WINDOW_MS} (sliding window). Over-limit events are dropped silently, never queued.
 *
 * <p><b>Safety.</b> A {@code null} environment publishes nothing, and publish failures are
 * swallowed per event.
 *
 * <p><b>Bounding.</b> The rate-limit table is capped at {@link #MAX_PLAYERS} entries
 * (insertion-ordered, oldest player evicted first) and the same-tick completion buffer at
 * {@link #MAX_PENDING}; {@link #forget} drops a player's state.
 */
public final class TrophyLinkEvents {

    public static final String TOPIC = "events";
    public static final String NOTIFY = "_notify";
    public static final String TYPE_TROPHY = "TROPHY_EARNED";
    public static final String TYPE_COLLECTION = "COLLECTION_COMPLETED";
    public static final long WINDOW_MS = 60_000L;
    public static final int MAX_PER_WINDOW = 5;
    public static final int TITLE_MAX = 120;
    public static final int BODY_MAX = 240;
    public static final int LINK_MAX = 256;
    public static final String SERVER_PLACEHOLDER = "{server}";
    /** The accepted {@code deepLink} shape; links that do not match are not emitted. */
    public static final Pattern DEEP_LINK = Pattern.compile(
            "^nerolink://server/[A-Za-z0-9_-]{1,64}/[a-z0-9_-]{1,32}(/[A-Za-z0-9_-]{1,64}){0,2}$");
    /** The generic {@code _notify.title} for trophy events — resolved to the active language. */
    public static final String KEY_TROPHY_TITLE = "nerotrophies.link.notify.trophy_title";
    /** The generic {@code _notify.title} for collection events. */
    public static final String KEY_COLLECTION_TITLE = "nerotrophies.link.notify.collection_title";
    /** Upper bound on tracked players in the rate-limit table. */
    static final int MAX_PLAYERS = 8192;
    /** Upper bound on buffered same-tick completions. */
    static final int MAX_PENDING = 256;

    /** The environment every handler call needs. */
    public interface Env {

        /** Wall-clock epoch millis (rate-limit window and the event's {@code at}). */
        long nowMillis();

        /** The current server tick (same-tick pairing). */
        long tick();

        /** The current definitions (for the trophy's title key and display). */
        TrophyDefinitions.Snapshot definitions();

        /** Display text for translation keys. */
        LinkText text();

        /** Publish an event. */
        void publish(LinkEvent event);
    }

    /** A same-tick collection completion buffered while waiting for a matching award. */
    private record Pending(UUID player, Identifier collection, long tick) {
    }

    /** Per-player send times (ms) inside the live window. Access is {@code synchronized}. */
    private final LinkedHashMap<UUID, Deque<Long>> sent = new LinkedHashMap<>();
    /** Same-tick completions awaiting a matching award. Synchronized. */
    private final List<Pending> pending = new ArrayList<>();

    /**
     * Handle one award. The definitions snapshot is fetched per event, so a removed
     * definition simply skips emission.
     */
    public synchronized void onAwarded(@Nullable Env env, TrophyEvents.Awarded event) {
        if (env == null || event == null || event.player() == null) {
            return;
        }
        long tick = env.tick();
        // Non-news awards still run the flush below. A same-tick completion paired with one is
        // removed without being published.
        boolean news = event.source() == AwardSource.LIVE || event.source() == AwardSource.API;
        TrophyDefinitions.Snapshot defs = env.definitions();

        if (news) {
            // An award whose definition is absent from the current snapshot publishes no trophy
            // event, but it still flushes and pairs the buffer.
            TrophyDefinition d = defs.trophies().get(event.trophy());
            if (d != null) {
                send(env, event.player(), trophyPayload(d, env.text(), env.nowMillis()));
            }
        }

        // Flush the buffer to this award's tick: same-tick pairing or it never pairs.
        Iterator<Pending> it = pending.iterator();
        while (it.hasNext()) {
            Pending p = it.next();
            // Entries from earlier ticks are dropped whatever player they belong to.
            if (p.tick() != tick) {
                it.remove();
                continue;
            }
            // Same-tick entries for other players stay buffered for those players' own awards.
            if (!p.player().equals(event.player())) {
                continue;
            }
            // A matching entry is consumed even when nothing is sent. Every buffered completion
            // for this player and tick pairs with this single award.
            it.remove();
            TrophyCollection c = defs.collections().get(p.collection());
            // The collection event goes out after the trophy event and counts against the same
            // per-player limit. A busy player can therefore have the collection event dropped by
            // admit.
            if (news && c != null) {
                send(env, p.player(), collectionPayload(c, env.text(), env.nowMillis()));
            }
        }
    }

    /**
     * Handle one completion. It is always buffered, never published on the spot: it is
     * published only when a same-tick award for the same player arrives.
     */
    public synchronized void onCollectionCompleted(@Nullable Env env, TrophyEvents.CollectionCompleted event) {
        if (env == null || event == null || event.player() == null || event.collection() == null) {
            return;
        }
        long tick = env.tick();
        // Entries from prior ticks can never pair, so they are dropped on sight.
        pending.removeIf(p -> p.tick() != tick);
        // Once 256 same-tick completions are buffered, further ones in that tick are lost.
        if (pending.size() < MAX_PENDING) { // overflow drops
            pending.add(new Pending(event.player(), event.collection(), tick));
        }
    }

    /**
     * The rate-limit gate + single publish chokepoint: at most {@link #MAX_PER_WINDOW}
     * events per player per {@link #WINDOW_MS}.
     */
    private void send(Env env, UUID player, JsonObject payload) {
        // admit records the send time before publishing. A publish that then throws still uses a
        // slot in the window.
        if (!admit(player, env.nowMillis())) {
            return;
        }
        try {
            // Swallowing per event lets the pairing loop in onAwarded keep going after one failed
            // publish.
            env.publish(LinkEvent.forPlayer(TrophyLinkModule.MODULE_ID, TOPIC, player, payload));
        } catch (RuntimeException | LinkageError ignored) {
            // Handler must never throw.
        }
    }

    /** Sliding-window check; {@code false} means over the limit. */
    private boolean admit(UUID player, long now) {
        Deque<Long> times = sent.get(player);
        if (times == null) {
            // The map keeps insertion order, not access order. The player inserted first is
            // evicted even if still active, and their window restarts empty.
            if (sent.size() >= MAX_PLAYERS) {
                // Flood guard: evict the oldest entry (insertion order).
                Iterator<UUID> oldest = sent.keySet().iterator();
                // next() cannot fail here: the map holds at least MAX_PLAYERS entries.
                oldest.next();
                oldest.remove();
            }
            times = new ArrayDeque<>();
            sent.put(player, times);
        }
        // A clock jump backwards must not wedge the limiter for a whole window.
        while (!times.isEmpty()
                && (now - times.peekFirst() >= WINDOW_MS || now < times.peekFirst())) {
            times.pollFirst();
        }
        // Example: five sends at 0, 1000, 2000, 3000 and 4000 reject a sixth at 10000. At 60000
        // the first expires and one slot opens.
        if (times.size() >= MAX_PER_WINDOW) {
            return false;
        }
        // Rejected attempts are not recorded, so they never extend the window.
        times.addLast(now);
        return true;
    }

    /** Drop a player's rate-limit entry and buffered completions (called when their data is erased). */
    public synchronized void forget(UUID player) {
        // An evicted or forgotten player starts over with a full allowance.
        sent.remove(player);
        pending.removeIf(p -> p.player().equals(player));
    }

    /** Whether any per-player state is still held for {@code player}. */
    public synchronized boolean holdsAnyFor(UUID player) {
        return sent.containsKey(player) || pending.stream().anyMatch(p -> p.player().equals(player));
    }

    /** Clear all state. */
    public synchronized void clear() {
        sent.clear();
        pending.clear();
    }

    /** The {@code TROPHY_EARNED} payload. */
    static JsonObject trophyPayload(TrophyDefinition d, LinkText text, long now) {
        String key = TrophyLinkKeys.trophy(d.id());
        String title = TrophyLinkSnapshots.title(d, text);
        JsonObject o = new JsonObject();
        o.addProperty("type", TYPE_TROPHY);
        o.addProperty("at", now);
        o.addProperty("key", key);
        o.addProperty("mod", d.bookCategory());
        o.addProperty("tier", d.tier().getSerializedName());
        o.addProperty("titleKey", d.title());
        o.addProperty("title", title);
        // The English fallback is used only when the language has no entry for the generic title
        // key.
        o.add(NOTIFY, notify(text.resolve(KEY_TROPHY_TITLE, "Trophy earned"), title, key));
        return o;
    }

    /** The {@code COLLECTION_COMPLETED} payload. */
    static JsonObject collectionPayload(TrophyCollection c, LinkText text, long now) {
        String key = TrophyLinkKeys.collection(c.id());
        String title = TrophyLinkSnapshots.title(c, text);
        JsonObject o = new JsonObject();
        o.addProperty("type", TYPE_COLLECTION);
        o.addProperty("at", now);
        o.addProperty("key", key);
        o.addProperty("trim", c.trim());
        o.addProperty("titleKey", c.title());
        o.addProperty("title", title);
        o.add(NOTIFY, notify(text.resolve(KEY_COLLECTION_TITLE, "Collection complete"), title, key));
        return o;
    }

    /**
     * The {@code _notify} block: capped title and body, with {@code deepLink} included only
     * when it matches {@link #DEEP_LINK}.
     */
    static JsonObject notify(String title, String body, String key) {
        JsonObject n = new JsonObject();
        n.addProperty("title", cap(title, TITLE_MAX));
        n.addProperty("body", cap(body, BODY_MAX));
        String link = deepLink(key);
        if (link != null) {
            n.addProperty("deepLink", link);
        }
        return n;
    }

    /**
     * The {@code deepLink} for a key, or {@code null} when the key or the resulting link
     * does not match the accepted shape.
     */
    @Nullable
    static String deepLink(String key) {
        // The key must first pass TrophyLinkKeys.KEY. A null or non-matching key simply omits
        // deepLink from the block.
        if (key == null || !TrophyLinkKeys.KEY.matcher(key).matches()) {
            return null;
        }
        // The emitted link keeps the literal "{server}". Braces fail DEEP_LINK, so the shape is
        // checked on a probe instead.
        String link = "nerolink://server/" + SERVER_PLACEHOLDER + "/nerotrophies/" + key;
        String probe = link.replace(SERVER_PLACEHOLDER, "x");
        // Length is measured with the placeholder in place. The fixed parts take 40 characters,
        // leaving 216 for the key. DEEP_LINK is tighter still: at most two 64-character segments,
        // so 129 characters.
        return link.length() <= LINK_MAX && DEEP_LINK.matcher(probe).matches() ? link : null;
    }

    /** Strip {@code §} formatting and control characters, then truncate. */
    static String cap(String text, int max) {
        StringBuilder out = new StringBuilder();
        (text == null ? "" : text).codePoints()
                .filter(cp -> {
                    int type = Character.getType(cp);
                    // Control, format and line/paragraph separator characters go, as does §
                    // (0x00A7). Filtering happens before truncation, so removed characters never
                    // use up the budget.
                    return type != Character.CONTROL
                            && type != Character.FORMAT
                            && type != Character.LINE_SEPARATOR
                            && type != Character.PARAGRAPH_SEPARATOR
                            && cp != 0x00A7;
                })
                .forEach(out::appendCodePoint);
        String clean = out.toString().trim();
        // max counts UTF-16 units, so a character outside the BMP takes two.
        if (clean.length() <= max) {
            return clean;
        }
        int end = max;
        // If the last kept unit would be a lone high surrogate, the cut moves back one. Example:
        // with max 120 and a pair starting at index 119, the result holds 119 units.
        if (Character.isHighSurrogate(clean.charAt(end - 1))) {
            end--; // never cut a surrogate pair in half
        }
        // Trimmed again because the cut can leave trailing whitespace.
        return clean.substring(0, end).trim();
    }
}
