/*
 * Checks the trophy module's link integration from two sides. In a running test world, the
 * registered provider's trophies, collections and summary snapshots and its published events must
 * describe the joined player. Directly against TrophyLinkEvents, a test-driven Env gives a
 * hand-set clock, captures what is published, and exercises rate limiting and deep-link shaping.
 * Every event from the shared link event bus is collected in one static list, which each
 * world-based test clears after the join pass. Snapshots of collections are also built straight
 * from a bare TrophyState to test hidden-member masking.
 */
package za.co.weldedor.nerotrophies.link;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import za.co.weldedor.nerolandcore.link.LinkEvent;
import za.co.weldedor.nerolandcore.link.LinkModuleInfo;
import za.co.weldedor.nerolandcore.link.NeroLinkRegistry;
import za.co.weldedor.nerolandcore.trophy.AwardSource;
import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerolandcore.trophy.TrophyCollection;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinition;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinitions;
import za.co.weldedor.nerolandcore.trophy.TrophyEvents;
import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.data.TrophyState;
import za.co.weldedor.nerotrophies.engine.EngineServer;

class TrophyLinkTest {
    /**
     * Collects every event from the registry's bus for the whole class, because the subscription
     * below is made once per class load; tests therefore clear it before they count.
     */
    private static final List<LinkEvent> EVENTS = new CopyOnWriteArrayList<>();

    static {
        NeroLinkRegistry.eventBus().subscribe(EVENTS::add);
    }

    /** A started world whose player has had the pass of its join, with no events heard yet. */
    private static Host joined() {
        // Ticking one past the login delay lets the engine's join pass run, and clearing
        // afterwards drops whatever that pass published, so a test sees only the events its own
        // awards cause.
        final Host host = TestWorlds.start();
        host.tick(EngineServer.LOGIN_DELAY_TICKS + 1);
        EVENTS.clear();
        return host;
    }

    private static JsonObject snapshot(final UUID player, final String section) {
        // Goes through the registry by module id with no extra arguments, as a link client would,
        // rather than calling the snapshot code directly.
        return NeroLinkRegistry.snapshot(TrophyLinkModule.MODULE_ID, player, section, Map.of());
    }

    private static List<String> keys(final JsonArray entries) {
        final List<String> out = new ArrayList<>();
        // Reads each entry's "key" in array order, so assertions on the result also check
        // ordering.
        entries.forEach(e -> out.add(e.getAsJsonObject().get("key").getAsString()));
        return out;
    }

    private static JsonObject json(final String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static List<String> published() {
        // Renders each event as "TYPE key" so a whole publish sequence, including its order,
        // compares as one list.
        return EVENTS.stream().map(e -> e.payload().get("type").getAsString() + " "
                + e.payload().get("key").getAsString()).toList();
    }

    @Test
    void initRegistersTheProviderAndItsSnapshotsDescribeThePlayer() {
        final Host host = joined();
        try {
            // The module declares itself as "nerotrophies" version "1.0.0" with the three section
            // names the snapshot calls below use.
            assertEquals(new LinkModuleInfo("nerotrophies", "1.0.0", 1, List.of("trophies", "collections", "summary"),
                    List.of()), NeroLinkRegistry.registration("nerotrophies").orElseThrow().info());
            final UUID dev = host.player().getUUID();
            TrophyApi.award(host.server(), dev, TestWorlds.id("first_diamond"), AwardSource.COMMAND);
            // Reads the stored earn time so the snapshot's "at" and the summary's "lastEarnedAt"
            // can be compared exactly rather than only checked as positive.
            final long at = TrophyState.get(host.server()).record(dev).orElseThrow()
                    .earned(TestWorlds.id("first_diamond")).orElseThrow().at();

            final JsonArray trophies = snapshot(dev, "trophies").getAsJsonArray("trophies");
            // Ten entries: nine visible trophies in definition order, then the masked hidden one
            // as "hidden_0" at the end.
            assertEquals(List.of("trophy/nerotrophies-first_diamond", "trophy/nerotrophies-stone_mason",
                    "trophy/nerotrophies-stone_cutter", "trophy/nerotrophies-diamond_hoard",
                    "trophy/nerotrophies-nether_visitor", "trophy/nerotrophies-first_ingot",
                    "trophy/nerotrophies-well_liked", "trophy/nerotrophies-wealthy", "trophy/nerotrophies-pathfinder",
                    "hidden_0"), keys(trophies));
            final JsonObject first = trophies.get(0).getAsJsonObject();
            assertEquals("Diamonds!", first.get("title").getAsString());
            assertEquals(at, first.get("at").getAsLong());
            assertTrue(first.get("earned").getAsBoolean());
            // Unearned stone_mason, second in the list, reports its progress as current 0 of
            // target 64.
            assertEquals(json("{\"current\":0,\"target\":64}"), trophies.get(1).getAsJsonObject().get("progress"));

            final JsonArray collections = snapshot(dev, "collections").getAsJsonArray("collections");
            assertEquals(List.of("collection/nerotrophies-builder", "collection/nerotrophies-explorer"), keys(collections));
            final JsonObject explorer = collections.get(1).getAsJsonObject();
            // Explorer has two members and only first_diamond is earned, so it is one of two and
            // not completed.
            assertEquals(1, explorer.get("earnedCount").getAsInt());
            assertEquals(2, explorer.get("memberCount").getAsInt());
            assertFalse(explorer.get("completed").getAsBoolean());

            final JsonObject summary = snapshot(dev, "summary");
            // "asOf" is the snapshot time and varies between runs, so it is removed before the
            // exact comparison.
            summary.remove("asOf");
            // Totals are 10 trophies with 1 earned; the tier totals 3 + 4 + 2 + 1 also add to 10,
            // and the single mod row repeats the same figures because every test trophy belongs to
            // nerotrophies.
            assertEquals(json("{\"total\":10,\"earned\":1,"
                    + "\"tiers\":{\"bronze\":{\"earned\":1,\"total\":3},\"silver\":{\"earned\":0,\"total\":4},"
                    + "\"gold\":{\"earned\":0,\"total\":2},\"nero\":{\"earned\":0,\"total\":1}},"
                    + "\"mods\":[{\"mod\":\"nerotrophies\",\"earned\":1,\"total\":10,"
                    + "\"tiers\":{\"bronze\":{\"earned\":1,\"total\":3},\"silver\":{\"earned\":0,\"total\":4},"
                    + "\"gold\":{\"earned\":0,\"total\":2},\"nero\":{\"earned\":0,\"total\":1}}}],"
                    + "\"collections\":{\"completed\":0,\"total\":2},\"lastEarnedAt\":" + at + "}"), summary);
        } finally {
            host.stop();
        }
    }

    @Test
    void aSnapshotNeedsAPlayerARunningServerAndAKnownSection() {
        final Host host = joined();
        final UUID dev = host.player().getUUID();
        try {
            // A null player yields UNAVAILABLE even while the server runs, before the section name
            // is looked at.
            assertEquals(json("{\"error\":\"UNAVAILABLE\"}"), snapshot(null, "summary"));
            // A valid player with a section outside the three declared names yields
            // UNKNOWN_SECTION.
            assertEquals(json("{\"error\":\"UNKNOWN_SECTION\"}"), snapshot(dev, "awards"));
        } finally {
            host.stop();
        }
        // After the host stops, the same request that would otherwise succeed yields UNAVAILABLE,
        // since there is no running server to read.
        assertEquals(json("{\"error\":\"UNAVAILABLE\"}"), snapshot(dev, "summary"));
    }

    @Test
    void liveAwardsPublishTrophyEarnedWithItsDeepLink() {
        final Host host = joined();
        try {
            final MinecraftServer server = host.server();
            final UUID dev = host.player().getUUID();
            TrophyApi.award(server, dev, TestWorlds.id("stone_mason"), AwardSource.COMMAND);
            TrophyApi.award(server, dev, TestWorlds.id("first_ingot"), AwardSource.RETROACTIVE);
            // Of the three sources only LIVE is expected to publish; the COMMAND and RETROACTIVE
            // awards above produce no event.
            TrophyApi.award(server, dev, TestWorlds.id("wealthy"), AwardSource.LIVE);

            assertEquals(1, EVENTS.size());
            final LinkEvent event = EVENTS.get(0);
            // Comparing against a LinkEvent built with the event's own payload checks only module,
            // channel "events" and player here; the payload is checked separately below.
            assertEquals(new LinkEvent("nerotrophies", "events", dev, event.payload()), event);
            final JsonObject payload = event.payload().deepCopy();
            // "at" is wall-clock time, so it is removed after checking it is positive, leaving a
            // payload that compares exactly.
            assertTrue(payload.remove("at").getAsLong() > 0);
            assertEquals(json("{\"type\":\"TROPHY_EARNED\",\"key\":\"trophy/nerotrophies-wealthy\","
                    + "\"mod\":\"nerotrophies\",\"tier\":\"gold\",\"titleKey\":\"trophy.nerotrophies.wealthy.title\","
                    + "\"title\":\"Wealthy\",\"_notify\":{\"title\":\"Trophy earned\",\"body\":\"Wealthy\","
                    + "\"deepLink\":\"nerolink://server/{server}/nerotrophies/trophy/nerotrophies-wealthy\"}}"), payload);
        } finally {
            host.stop();
        }
    }

    @Test
    void aCompletedCollectionIsPublishedOnlyBesideANewsworthyAward() {
        final Host host = joined();
        try {
            final MinecraftServer server = host.server();
            final UUID dev = host.player().getUUID();
            TrophyApi.award(server, dev, TestWorlds.id("stone_mason"), AwardSource.COMMAND);
            TrophyApi.award(server, dev, TestWorlds.id("stone_cutter"), AwardSource.COMMAND);
            // Awarding both builder members by command completes the collection in state without
            // any published event.
            assertTrue(TrophyState.get(server).record(dev).orElseThrow().completedCollections()
                    .contains(TestWorlds.id("builder")));
            // Same tick: the builder completion went with its command award and is not news now.
            TrophyApi.award(server, dev, TestWorlds.id("first_diamond"), AwardSource.LIVE);
            assertEquals(List.of("TROPHY_EARNED trophy/nerotrophies-first_diamond"), published());

            EVENTS.clear();
            TrophyApi.award(server, dev, TestWorlds.id("nether_visitor"), AwardSource.LIVE);
            // The completion pairs with the prize's nested award, so it follows the prize.
            assertEquals(List.of("TROPHY_EARNED trophy/nerotrophies-pathfinder",
                    "COLLECTION_COMPLETED collection/nerotrophies-explorer",
                    "TROPHY_EARNED trophy/nerotrophies-nether_visitor"), published());
            // Index 1 is the COLLECTION_COMPLETED event, between the prize and the triggering
            // trophy.
            final JsonObject payload = EVENTS.get(1).payload().deepCopy();
            assertTrue(payload.remove("at").getAsLong() > 0);
            assertEquals(json("{\"type\":\"COLLECTION_COMPLETED\",\"key\":\"collection/nerotrophies-explorer\","
                    + "\"trim\":\"laurel_gold\",\"titleKey\":\"collection.nerotrophies.explorer.title\",\"title\":\"Explorer\","
                    + "\"_notify\":{\"title\":\"Collection complete\",\"body\":\"Explorer\","
                    + "\"deepLink\":\"nerolink://server/{server}/nerotrophies/collection/nerotrophies-explorer\"}}"), payload);
        } finally {
            host.stop();
        }
    }

    /** The publisher's world, with a clock and a tick the test sets. */
    private static final class Env implements TrophyLinkEvents.Env {
        private final TrophyDefinitions.Snapshot definitions;
        private final List<LinkEvent> published = new ArrayList<>();
        /**
         * Milliseconds, set directly by tests; the tick is derived as now / 50, so 60_000 ms is
         * tick 1200.
         */
        private long now;

        Env(final TrophyDefinition... trophies) {
            final Map<Identifier, TrophyDefinition> map = new LinkedHashMap<>();
            for (final TrophyDefinition d : trophies) {
                map.put(d.id(), d);
            }
            // Version 1 with the given trophies kept in argument order and an empty collection
            // map.
            definitions = new TrophyDefinitions.Snapshot(1, map, Map.of());
        }

        public long nowMillis() {
            return now;
        }

        public long tick() {
            return now / 50;
        }

        public TrophyDefinitions.Snapshot definitions() {
            return definitions;
        }

        public LinkText text() {
            return (key, fallback) -> fallback;
        }

        public void publish(final LinkEvent event) {
            published.add(event);
        }
    }

    private static TrophyDefinition trophy(final String path) {
        // Every test trophy is a visible GOLD trophy of mod nerotrophies with title key "trophy."
        // plus its path and an empty description.
        return new TrophyDefinition(TestWorlds.id(path), TrophyTier.GOLD, "trophy." + path, "", "nerotrophies",
                Identifier.withDefaultNamespace("diamond"), 0, false, false, Optional.empty(), Optional.empty());
    }

    @Test
    void atMostFiveEventsAMinuteReachEachPlayer() {
        final TrophyDefinition wealthy = trophy("wealthy");
        final Env env = new Env(wealthy);
        final TrophyLinkEvents events = new TrophyLinkEvents();
        final UUID a = UUID.randomUUID();
        final UUID b = UUID.randomUUID();
        // Every call awards the same trophy to player a from LIVE, so only the rate limit decides
        // whether it is published.
        final Runnable awardA = () -> events.onAwarded(env, new TrophyEvents.Awarded(a, wealthy.id(), AwardSource.LIVE));

        // Five sends within four seconds fill player a's allowance; the sixth at 10_000 ms is
        // dropped, leaving five published.
        for (final long at : new long[] {0, 1_000, 2_000, 3_000, 4_000, 10_000}) {
            env.now = at;
            awardA.run();
        }
        assertEquals(5, env.published.size());
        // Player b has its own count, so its first award is published even though a is at its
        // limit.
        events.onAwarded(env, new TrophyEvents.Awarded(b, wealthy.id(), AwardSource.API));
        assertEquals(b, env.published.get(5).player());
        // At 60_000 ms the send at 0 has left the one-minute window, so one more is allowed: seven
        // in total.
        env.now = 60_000;
        awardA.run();
        assertEquals(7, env.published.size());
        // At 60_500 ms the sends at 1_000 to 4_000 and 60_000 are still within the minute, which
        // makes five, so this one is dropped.
        env.now = 60_500;
        awardA.run();
        assertEquals(7, env.published.size());
        // A clock set back before the window's sends does not hold the player off for a minute.
        env.now = 500;
        awardA.run();
        assertEquals(8, env.published.size());
    }

    @Test
    void aDeepLinkOnlyWhenTheKeyFitsTheLinkShape() {
        final TrophyDefinition dotted = trophy("story/first-blood.v2");
        // A 60-character path makes the link path segment too long for the link shape, though the
        // key itself is still published.
        final TrophyDefinition long64 = trophy("a".repeat(60));
        final Env env = new Env(dotted, long64);
        final TrophyLinkEvents events = new TrophyLinkEvents();
        final UUID player = UUID.randomUUID();
        events.onAwarded(env, new TrophyEvents.Awarded(player, dotted.id(), AwardSource.LIVE));
        events.onAwarded(env, new TrophyEvents.Awarded(player, long64.id(), AwardSource.LIVE));

        final JsonObject first = env.published.get(0).payload();
        // The path's slash becomes "-", while its "-" and "." are written as "H" and "D", so the
        // key has only characters the link shape accepts.
        assertEquals("trophy/nerotrophies-story-firstHbloodDv2", first.get("key").getAsString());
        assertEquals("nerolink://server/{server}/nerotrophies/trophy/nerotrophies-story-firstHbloodDv2",
                first.getAsJsonObject("_notify").get("deepLink").getAsString());
        final JsonObject second = env.published.get(1).payload();
        assertEquals("trophy/nerotrophies-" + "a".repeat(60), second.get("key").getAsString());
        // The oversized key gets a notification with no deepLink field at all, not an empty one.
        assertFalse(second.getAsJsonObject("_notify").has("deepLink"));
    }

    private static List<String> memberKeys(final TrophyState state, final UUID player,
            final TrophyDefinitions.Snapshot defs) {
        // Builds the collections section straight from the player's record with fallback text and
        // time 0, then returns the member keys of the first collection.
        return keys(TrophyLinkSnapshots.collections(state.record(player).orElseThrow(), defs, (key, fallback) -> fallback,
                0L).getAsJsonArray("collections").get(0).getAsJsonObject().getAsJsonArray("members"));
    }

    @Test
    void hiddenTrophiesStayMaskedUntilEarned() {
        final Host host = joined();
        try {
            final UUID dev = host.player().getUUID();
            final JsonArray before = snapshot(dev, "trophies").getAsJsonArray("trophies");
            // Before it is earned the hidden trophy reveals only its mod, the hidden and earned
            // flags, and the title "???".
            assertEquals(json("{\"key\":\"hidden_0\",\"mod\":\"nerotrophies\",\"hidden\":true,\"earned\":false,"
                    + "\"title\":\"???\"}"), before.get(before.size() - 1));
            TrophyApi.award(host.server(), dev, TestWorlds.id("deep_gate"), AwardSource.COMMAND);
            final JsonArray after = snapshot(dev, "trophies").getAsJsonArray("trophies");
            assertFalse(keys(after).contains("hidden_0"));
            // Once earned, deep_gate appears under its real key at index 5 instead of as the
            // trailing masked entry.
            final JsonObject deep = after.get(5).getAsJsonObject();
            assertEquals("trophy/nerotrophies-deep_gate", deep.get("key").getAsString());
            assertEquals("The Deep", deep.get("title").getAsString());
            assertTrue(deep.get("hidden").getAsBoolean() && deep.get("earned").getAsBoolean());
        } finally {
            host.stop();
        }

        // A collection's hidden or undefined members are masked too, unless earned.
        final TrophyDefinition hidden = new TrophyDefinition(TestWorlds.id("secret"), TrophyTier.GOLD, "t", "d",
                "nerotrophies", Identifier.withDefaultNamespace("diamond"), 0, true, false, Optional.empty(),
                Optional.empty());
        final TrophyDefinition shown = trophy("shown");
        final TrophyCollection collection = new TrophyCollection(TestWorlds.id("mixed"), "c", "d",
                Identifier.withDefaultNamespace("stone"), List.of(hidden.id(), TestWorlds.id("gone"), shown.id()),
                "standard", Optional.empty());
        final TrophyDefinitions.Snapshot defs = new TrophyDefinitions.Snapshot(1,
                Map.of(hidden.id(), hidden, shown.id(), shown), Map.of(collection.id(), collection));
        final TrophyState state = new TrophyState();
        final UUID player = UUID.randomUUID();
        state.recordOrCreate(player);
        // Both the hidden member and the id "gone", which has no definition, are masked as
        // "hidden_m"; only the visible member shows its key.
        assertEquals(List.of("hidden_m", "hidden_m", "trophy/nerotrophies-shown"), memberKeys(state, player, defs));
        state.award(player, hidden.id(), 5L, 77L);
        // Earning the hidden member reveals its key in the same position, while the undefined
        // member stays masked.
        assertEquals(List.of("trophy/nerotrophies-secret", "hidden_m", "trophy/nerotrophies-shown"),
                memberKeys(state, player, defs));
    }
}
