package za.co.weldedor.nerotrophies.engine;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import za.co.weldedor.nerolandcore.trophy.AwardSource;
import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerolandcore.trophy.TrophyCollection;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinition;
import za.co.weldedor.nerolandcore.trophy.TrophyEvents;
import za.co.weldedor.nerolandcore.trophy.TrophyProvider;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.data.TrophyRecord;
import za.co.weldedor.nerotrophies.data.TrophyState;
import za.co.weldedor.nerotrophies.registry.TrophyIds;

/**
 * Server-side {@link TrophyProvider}: records awards in {@link TrophyState}, reacts to each award
 * (rewards, announcements, toasts, collection completion) and pushes changes to clients through
 * {@link EngineHooks}.
 */
public final class TrophyEngine implements TrophyProvider {
    public static final TrophyEngine INSTANCE = new TrophyEngine();

    /**
     * Read and written only inside the synchronized init.
     */
    private static boolean installed;

    private TrophyEngine() {
    }

    /** Wires the provider and the award reaction. Idempotent. */
    public static synchronized void init() {
        if (installed) return;
        installed = true;
        TrophyApi.setProvider(INSTANCE);
        // Registered once, since init returns early on later calls.
        TrophyEvents.onAwarded(INSTANCE::afterAward);
    }

    /**
     * Awards a trophy from a live game event, sourced by the player's retro queue state:
     * {@link AwardSource#RETROACTIVE RETROACTIVE} while queued, {@link AwardSource#LIVE LIVE} otherwise,
     * and no award while parked.
     */
    public static boolean awardLive(final MinecraftServer server, final UUID player, final Identifier trophy) {
        // Empty only for a parked player.
        var source = EngineServer.retro().liveSource(player);
        if (source.isEmpty()) {
            return false; // parked
        }
        return TrophyApi.award(server, player, trophy, source.get());
    }

    public boolean award(MinecraftServer server, UUID player, Identifier trophy, AwardSource source) {
        // Keeps current() set, so afterAward can find the server even before the first engine
        // tick.
        EngineServer.remember(server);
        TrophyState state = TrophyState.get(server);
        // A trophy already held returns false before a token is minted.
        if (state.record(player).map(r -> r.has(trophy)).orElse(false)) {
            return false; // already held
        }
        // The award and the name stamp share one timestamp.
        long now = System.currentTimeMillis();
        boolean added = state.award(player, trophy, now, TrophyTokens.mint(state)).added();
        if (added) {
            // stamp the holder's current name while they are online
            ServerPlayer online = server.getPlayerList().getPlayer(player);
            if (online != null) {
                state.refreshName(player, nameOf(online), now);
            }
        }
        return added;
    }

    public boolean has(MinecraftServer server, UUID player, Identifier trophy) {
        // A completed collection's id counts as held here, in addition to earned trophies.
        return TrophyState.get(server).record(player)
                .map(r -> r.has(trophy) || r.completedCollections().contains(trophy))
                .orElse(false);
    }

    public Set<Identifier> earned(MinecraftServer server, UUID player) {
        Optional<TrophyRecord> record = TrophyState.get(server).record(player);
        if (record.isEmpty()) return Set.of();
        Set<Identifier> out = new LinkedHashSet<>();
        record.get().earnedEntries().forEach(e -> out.add(e.trophy()));
        out.addAll(record.get().completedCollections());
        return Set.copyOf(out);
    }

    public boolean revoke(MinecraftServer server, UUID player, Identifier trophy) {
        TrophyState state = TrophyState.get(server);
        // read the token before the record is revoked
        long token = state.record(player)
                .flatMap(r -> r.earned(trophy)).map(TrophyRecord.Earned::token).orElse(TrophyStamp.UNSTAMPED);
        if (!state.revoke(player, trophy)) {
            return false;
        }
        // Token 0 has no names to invalidate.
        if (token != TrophyStamp.UNSTAMPED) {
            // names resolved for this token are stale
            EngineHooks.names().invalidate(server, new long[]{token});
        }
        ServerPlayer online = server.getPlayerList().getPlayer(player);
        if (online != null) {
            // Nothing is pushed to an offline player.
            EngineHooks.client().sendRecord(online);
        }
        return true;
    }

    // --- reactions -------------------------------------------------------------------------------------

    private void afterAward(TrophyEvents.Awarded event) {
        MinecraftServer server = EngineServer.current();
        // With no server held, nothing happens: no reward, no noteAward, no collection check.
        if (server == null) return; // no running server
        var defs = TrophyApi.definitions(server);
        TrophyDefinition definition = defs.trophies().get(event.trophy());
        // Ids missing from the current definitions get no reward, announcement or collection
        // check.
        if (definition == null) return; // unknown id

        UUID player = event.player();
        AwardSource source = event.source();
        TrophyState state = TrophyState.get(server);
        ServerPlayer online = server.getPlayerList().getPlayer(player);

        // Pays for every source, including retroactive awards.
        CurrencyRewards.pay(state, player, definition, source);

        if (online != null) {
            // The record passed here may be null.
            Announcements.maybeAnnounce(server, online, definition, source, state.record(player).orElse(null));
        }

        if (source == AwardSource.RETROACTIVE) {
            // no toast: the retro pass reports its awards in one summary at the end
            EngineServer.retro().noteAward(player);
        } else if (online != null) {
            EngineHooks.client().awardToast(online, definition.id(), definition.tier());
        }

        // collections this trophy completes
        state.record(player).ifPresent(record ->
                completeCollections(server, state, player, CollectionRules.newlyCompletedBy(record, defs, definition.id()), source));
        if (source != AwardSource.RETROACTIVE && online != null) {
            EngineHooks.client().recordChanged(online, definition.id());
        }
    }

    /** Completes every collection the player's record now satisfies — run after each retroactive pass. */
    public void sweepCollections(MinecraftServer server, UUID player, AwardSource source) {
        TrophyState state = TrophyState.get(server);
        var defs = TrophyApi.definitions(server);
        state.record(player).ifPresent(record ->
                completeCollections(server, state, player, CollectionRules.allNewlyCompleted(record, defs), source));
    }

    /**
     * Records, rewards and announces each listed collection — the shared tail of the incremental and
     * bulk paths. {@link TrophyState#completeCollection} makes each completion once-only.
     */
    private void completeCollections(
            MinecraftServer server, TrophyState state, UUID player,
            List<TrophyCollection> completed,
            AwardSource source) {
        // Each prize award below goes through TrophyApi, so it re-enters afterAward and may
        // complete further collections in turn.
        for (var collection : completed) {
            // Once-only, so a sweep after the incremental path does not repeat rewards.
            if (!state.completeCollection(player, collection.id())) {
                continue; // already complete
            }
            if (!"standard".equals(collection.trim())) {
                // the collection's trim unlock, recorded directly with token 0
                state.award(player, TrophyIds.trimId(collection.trim()), System.currentTimeMillis(), TrophyStamp.UNSTAMPED);
            }
            TrophyEvents.fireCollectionCompleted(
                    new TrophyEvents.CollectionCompleted(player, collection.id(), collection.trim()));
            // no collection toast for retroactive completions
            ServerPlayer online = server.getPlayerList().getPlayer(player);
            if (online != null && source != AwardSource.RETROACTIVE) {
                EngineHooks.client().collectionToast(online, collection.id());
            }
            // the collection's prize trophy, if any
            collection.trophy()
                    .ifPresent(prize -> TrophyApi.award(server, player, prize, source));
        }
    }

    // --- lifecycle + menu bridge -----------------------------------------------------------------------

    public void playerJoined(MinecraftServer server, ServerPlayer player) {
        TrophyState state = TrophyState.get(server);
        // refresh the stored name; the tokens' names change only if it differs
        if (state.refreshName(player.getUUID(), nameOf(player), System.currentTimeMillis())) {
            // Only tokens the player owns are re-synced, and only when the stored name actually
            // changed.
            EngineHooks.names().tokensChanged(server, state.tokensOf(player.getUUID()));
        }
    }

    public void setAnnounce(MinecraftServer server, ServerPlayer player, boolean value) {
        TrophyState.get(server).setAnnounce(player.getUUID(), value);
        // the record carries the toggle
        EngineHooks.client().sendRecord(player);
    }

    public void setShowName(MinecraftServer server, ServerPlayer player, boolean value) {
        TrophyState state = TrophyState.get(server);
        state.setShowName(player.getUUID(), value);
        // Read before either branch, so both notify about the same token set.
        long[] tokens = state.tokensOf(player.getUUID());
        if (value) {
            // the name resolves again: refresh it and tell the name sync
            state.refreshName(player.getUUID(), nameOf(player), System.currentTimeMillis());
            EngineHooks.names().tokensChanged(server, tokens);
        } else {
            // the name stops resolving
            EngineHooks.names().invalidate(server, tokens);
        }
        // The record carries the toggle, so it is pushed after either branch.
        EngineHooks.client().sendRecord(player);
    }

    /** The player's current profile name. */
    public static String nameOf(ServerPlayer player) {
        return player.getGameProfile().name();
    }
}
