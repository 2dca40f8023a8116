package za.co.weldedor.nerotrophies.engine;

import net.minecraft.server.MinecraftServer;

import za.co.weldedor.nerolandcore.trophy.AwardSource;
import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerotrophies.config.NeroTrophiesConfig;

/**
 * The server lifecycle driver — everything here runs on the server thread.
 *
 * <p>{@link #tick} watches the definitions generation: a change (or the first tick) fires
 * {@link TriggerEvaluator#definitionsChanged} and, after the first tick, re-queues every online player.
 * Presence is then diffed by player identity against the last tick's observation — a logout/login
 * inside the same tick replaces the instance, and that swap counts as a leave plus a fresh join. Joins
 * start a {@link #LOGIN_DELAY_TICKS login delay} before the retroactive pass; triggers then tick; the
 * retro queue drains within its budgets; finished passes sweep collections, send a summary when
 * anything was awarded, and push the fresh record.
 *
 * <p><b>Hook isolation.</b> A hook throwing must not take the tick loop down with it: every hook
 * invocation goes through {@link #guard}, which swallows the exception, warns once per hook, and logs
 * the detail at debug.
 */
public final class EngineServer {

    /** Ticks a joiner waits before the retroactive pass — two seconds. */
    public static final int LOGIN_DELAY_TICKS = 40;

    /** Touched only from the server thread. */
    private static final RetroQueue RETRO = new RetroQueue();
    /**
     * Maps each tracked player to the instance seen on the last tick. Instances are compared by
     * identity, so a relog within one tick shows up as a different instance under the same id.
     */
    private static final java.util.Map<java.util.UUID, net.minecraft.server.level.ServerPlayer> ONLINE =
            new java.util.HashMap<>();
    /** Hooks that already warned — each hook warns once until the server stops, not once per tick. */
    private static final java.util.Set<String> FAILED_ONCE = new java.util.HashSet<>();

    /**
     * Held weakly so this static field never keeps a stopped server alive.
     */
    private static volatile java.lang.ref.WeakReference<MinecraftServer> server =
            new java.lang.ref.WeakReference<>(null);
    /**
     * Counts ticks from 0 in each server session. Retro due ticks are measured on this clock.
     */
    private static long ticks;
    /**
     * Long.MIN_VALUE means no definitions have been seen yet, and tick treats the next generation
     * as the first load.
     */
    private static long generation = Long.MIN_VALUE;
    /**
     * The sorted definitions the retro cursor indexes into. They are rebuilt only when the
     * generation changes, so cursor positions stay meaningful within one generation.
     */
    private static java.util.List<za.co.weldedor.nerolandcore.trophy.TrophyDefinition> triggered = java.util.List.of();

    private EngineServer() {
    }

    /**
     * The running server from any thread — held weakly, so this static field never pins a stopped
     * server; null before the first tick and after the server stopped.
     */
    public static MinecraftServer current() {
        return server.get();
    }

    /** Records the live server when it differs from the one held. */
    static void remember(MinecraftServer s) {
        // Compared by identity, so a new reference is allocated only when a different server
        // instance arrives, not on every tick.
        if (server.get() != s) {
            server = new java.lang.ref.WeakReference<>(s);
        }
    }

    /**
     * The retro queue, for award paths outside the server tick — live awards go through
     * {@link TrophyEngine#awardLive} so the source reflects the player's queue state.
     */
    public static RetroQueue retro() {
        return RETRO;
    }

    /** Once per server tick. */
    public static void tick(final MinecraftServer s) {
        remember(s);
        ticks++;

        var defs = TrophyApi.definitions(s);

        if (defs.generation() != generation) {
            // ONLINE is still empty on the first load, so the joins in presence queue everyone
            // with the login delay instead.
            boolean first = generation == Long.MIN_VALUE;
            generation = defs.generation();
            triggered = triggered(defs);
            guard("definitionsChanged", () -> EngineHooks.triggers().definitionsChanged(s));
            if (!first) {
                // Re-queued as due now, with no login delay. Enqueue drops any running pass, and
                // parked players stay parked.
                ONLINE.keySet().forEach(p -> RETRO.enqueue(p, ticks));
            }
        }

        // Presence runs after the generation check, so a player joining on a definitions-change
        // tick is queued once, with the delay.
        presence(s);

        guard("triggers", () -> EngineHooks.triggers().tick(s));
        // Runs after the triggers tick and before the names tick.
        retroTick(s);
        guard("names", () -> EngineHooks.names().tick(s));
    }

    /** Drops the cached definitions, reloads them and re-queues every online player for a retroactive pass. */
    public static void reload(final MinecraftServer s) {
        za.co.weldedor.nerolandcore.trophy.TrophyDefinitions.clear();
        TrophyApi.definitions(s);
        // Due at the current tick, so queued players start their passes on the next retroTick,
        // within the per-tick limit.
        ONLINE.keySet().forEach(p -> RETRO.enqueue(p, ticks));
    }

    /** Parks one online player's retroactive pass; offline players are ignored. */
    public static void park(final java.util.UUID player) {
        // Only players already tracked by presence can be parked.
        if (ONLINE.containsKey(player)) {
            RETRO.park(player);
        }
    }

    /** Server stopped — session-scoped statics must not carry over into the next server in the same JVM. */
    public static void stopped() {
        RETRO.clear();
        ONLINE.clear();
        FAILED_ONCE.clear();
        // Back to the sentinel, so the next server's first tick counts as a first load.
        generation = Long.MIN_VALUE;
        triggered = java.util.List.of();
        ticks = 0;
        // current() returns null until the next server ticks.
        server = new java.lang.ref.WeakReference<>(null);
        za.co.weldedor.nerolandcore.trophy.TrophyDefinitions.clear();
    }

    private static java.util.List<za.co.weldedor.nerolandcore.trophy.TrophyDefinition> triggered(
            final za.co.weldedor.nerolandcore.trophy.TrophyDefinitions.Snapshot defs) {
        java.util.List<za.co.weldedor.nerolandcore.trophy.TrophyDefinition> out = new java.util.ArrayList<>();
        for (var d : defs.trophies().values()) {
            if (!d.awardOnly()) {
                out.add(d);
            }
        }
        // Sorting by id string gives one fixed order for a definition set, whatever the map's
        // iteration order.
        out.sort(java.util.Comparator.comparing(d -> d.id().toString()));
        return java.util.List.copyOf(out);
    }

    private static void presence(final MinecraftServer s) {
        java.util.List<net.minecraft.server.level.ServerPlayer> players = s.getPlayerList().getPlayers();
        // Sized at twice the roster so filling it does not rehash.
        java.util.Set<java.util.UUID> now = new java.util.HashSet<>(players.size() * 2);
        for (net.minecraft.server.level.ServerPlayer p : players) {
            java.util.UUID id = p.getUUID();
            now.add(id);
            var seen = ONLINE.get(id);
            // Identity comparison: a different instance under a known id is a relog.
            if (seen != null && seen != p) {
                // swapped within this tick (logged out and back): the old instance left, this is a new join
                left(s, id);
            }
            // After left() has removed the stale entry, a swapped instance falls through to a
            // fresh join here.
            if (!ONLINE.containsKey(id)) {
                ONLINE.put(id, p);
                guard("join", () -> TrophyEngine.INSTANCE.playerJoined(s, p));
                // For example, a join at tick 100 is due at tick 140.
                RETRO.enqueue(id, ticks + LOGIN_DELAY_TICKS);
                guard("namesJoin", () -> EngineHooks.names().playerJoined(p));
            }
        }
        // After the loop every id in now is also in ONLINE, so equal sizes mean nobody left. The
        // loop below walks a copy because left() removes from ONLINE.
        if (now.size() != ONLINE.size()) {
            // tracked players missing from the roster have disconnected
            for (java.util.UUID gone : new java.util.ArrayList<>(ONLINE.keySet())) {
                if (!now.contains(gone)) {
                    left(s, gone);
                }
            }
        }
    }

    private static void left(final MinecraftServer s, final java.util.UUID gone) {
        ONLINE.remove(gone);
        // Cancel also clears a parked state, so a parked player who leaves comes back unparked.
        RETRO.cancel(gone);
        guard("triggersLeave", () -> EngineHooks.triggers().playerLeft(s, gone));
        guard("namesLeave", () -> EngineHooks.names().playerLeft(s, gone));
    }

    private static void retroTick(final MinecraftServer s) {
        // Nothing queued: skips loading the state and building the checks.
        if (RETRO.idle()) {
            return;
        }
        var state = za.co.weldedor.nerotrophies.data.TrophyState.get(s);
        RetroQueue.Checks checks = new RetroQueue.Checks() {
            @Override
            public boolean online(final java.util.UUID player) {
                return s.getPlayerList().getPlayer(player) != null;
            }

            @Override
            public boolean has(final java.util.UUID player, final net.minecraft.resources.Identifier trophy) {
                // A player with no record holds nothing.
                return state.record(player).map(r -> r.has(trophy)).orElse(false);
            }

            @Override
            public boolean satisfied(
                    final java.util.UUID player, final za.co.weldedor.nerolandcore.trophy.TrophyDefinition definition) {
                var p = s.getPlayerList().getPlayer(player);
                if (p == null) {
                    return false;
                }
                try {
                    return EngineHooks.triggers().retroactive(p, definition);
                } catch (RuntimeException e) {
                    // A throwing evaluator counts as not satisfied, and the pass moves on to the
                    // next definition.
                    failedOnce("retroactive", e);
                    return false;
                }
            }

            @Override
            public boolean award(final java.util.UUID player, final net.minecraft.resources.Identifier trophy) {
                return TrophyApi.award(s, player, trophy, AwardSource.RETROACTIVE);
            }
        };
        // The budget is configured in milliseconds and passed in nanoseconds: 2 ms becomes
        // 2,000,000 ns.
        java.util.List<RetroQueue.Finished> done = RETRO.tick(
                ticks, triggered, generation, checks,
                NeroTrophiesConfig.retroPlayersPerTick(),
                NeroTrophiesConfig.retroChecksPerTick(),
                NeroTrophiesConfig.retroMillisPerTick() * 1_000_000L,
                System::nanoTime);
        for (RetroQueue.Finished f : done) {
            guard("retroFinish", () -> {
                // The sweep runs even for an offline player, and it runs before sendRecord so the
                // pushed record includes its completions.
                TrophyEngine.INSTANCE.sweepCollections(s, f.player(), AwardSource.RETROACTIVE);
                var p = s.getPlayerList().getPlayer(f.player());
                if (p != null) {
                    // The summary is sent only when something was awarded; the record is always
                    // sent to an online player.
                    if (f.awarded() > 0) {
                        EngineHooks.client().retroSummary(p, f.awarded());
                    }
                    EngineHooks.client().sendRecord(p);
                }
            });
        }
    }

    private static void guard(final String what, final Runnable task) {
        try {
            task.run();
        } catch (RuntimeException e) {
            failedOnce(what, e);
        }
    }

    private static void failedOnce(final String what, final RuntimeException e) {
        // Set.add returns true only the first time, so there is one warning per hook name.
        if (FAILED_ONCE.add(what)) {
            za.co.weldedor.nerotrophies.NeroTrophiesCommon.LOGGER.warn(
                    "[NeroTrophies] engine hook '{}' failed; continuing ({})", what, e.getClass().getName());
        }
        // Every failure is logged at debug level with the exception attached.
        za.co.weldedor.nerotrophies.NeroTrophiesCommon.LOGGER.debug(
                "[NeroTrophies] engine hook '{}' failure", what, e);
    }
}
