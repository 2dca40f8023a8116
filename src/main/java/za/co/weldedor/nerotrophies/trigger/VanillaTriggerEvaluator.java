/*
 * Turns trophy definitions into awards for online players. definitionsChanged builds a
 * TriggerIndex and resets per-player state; each tick then drains queued advancement completions,
 * awards dimension triggers when a player's dimension changes, and runs the periodic pass over
 * polled triggers when a player is due. The onGate, onMilestone, onReputation and onCurrency
 * handlers route core events through NeroEventRules against the current index. The event,
 * advancement and dimension paths award through award, which skips trophies already held. The
 * index sits in a volatile field, so a replaced index is visible to any thread that reads it
 * afterwards.
 */
package za.co.weldedor.nerotrophies.trigger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import za.co.weldedor.nerolandcore.economy.CurrencyApi;
import za.co.weldedor.nerolandcore.economy.CurrencyEvents;
import za.co.weldedor.nerolandcore.progression.GateEvents;
import za.co.weldedor.nerolandcore.progression.MaterialMilestoneEvents;
import za.co.weldedor.nerolandcore.reputation.ReputationApi;
import za.co.weldedor.nerolandcore.reputation.ReputationEvents;
import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinition;
import za.co.weldedor.nerotrophies.config.NeroTrophiesConfig;
import za.co.weldedor.nerotrophies.engine.EngineServer;
import za.co.weldedor.nerotrophies.engine.TriggerEvaluator;
import za.co.weldedor.nerotrophies.engine.TrophyEngine;

/** Evaluates trophy triggers from events and periodic polls. */
final class VanillaTriggerEvaluator implements TriggerEvaluator {
    /**
     * The only instance; the constructor is private.
     */
    static final VanillaTriggerEvaluator INSTANCE = new VanillaTriggerEvaluator();

    private final PeriodicPass pass = new PeriodicPass();
    /** Each player's dimension at the last tick, so a change can be detected. */
    private final Map<UUID, Identifier> lastDimension = new HashMap<>();
    /**
     * Stays TriggerIndex.EMPTY until definitionsChanged builds a real one.
     */
    private volatile TriggerIndex index = TriggerIndex.EMPTY;
    /**
     * Serves as the clock for pass.due, advancing once per tick.
     */
    private long ticks;

    private VanillaTriggerEvaluator() {}

    TriggerIndex index() {
        return index;
    }

    @Override
    public boolean retroactive(ServerPlayer player, TrophyDefinition definition) {
        MinecraftServer server = player.level().getServer();
        // With no server or no trigger nothing is awarded; otherwise the trigger is checked
        // against fresh facts, so the inventory is counted now.
        if (server == null || definition.trigger().isEmpty()) {
            return false;
        }
        return TriggerRules.satisfied(definition.trigger().get(), new VanillaPlayerFacts(server, player));
    }

    @Override
    public Optional<Progress> progress(ServerPlayer player, TrophyDefinition definition) {
        MinecraftServer server = player.level().getServer();
        // Hidden trophies and trophies without a trigger report no progress.
        if (server == null || definition.hidden() || definition.trigger().isEmpty()) {
            return Optional.empty();
        }
        return TriggerRules.progress(definition.trigger().get(), new VanillaPlayerFacts(server, player));
    }

    @Override
    public void tick(MinecraftServer server) {
        ticks++;
        // Advancements are drained on every tick, before the early return, so completions never
        // wait on the dimension or polled triggers.
        drainAdvancements(server);

        // The index is read once into a local, so a rebuild during this tick cannot mix two
        // indexes.
        TriggerIndex idx = index;
        boolean dims = idx.hasDimensionTriggers();
        List<TrophyDefinition> polled = idx.polled();
        if (!dims && polled.isEmpty()) {
            return;
        }
        // The interval is read on every tick, so a config change applies from the next tick.
        int interval = NeroTrophiesConfig.pollIntervalTicks();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            UUID id = p.getUUID();
            // Entering a dimension awards its dimension triggers.
            if (dims) {
                Identifier dim = p.level().dimension().identifier();
                // put returns the previous dimension, and a first sighting returns null, which
                // counts as a change; a player first seen in the nether gets its nether triggers.
                if (!dim.equals(lastDimension.put(id, dim))) {
                    for (TrophyDefinition d : idx.byDimension(dim)) {
                        award(server, id, d.id());
                    }
                }
            }
            // Periodic pass over polled triggers, due per player.
            if (!polled.isEmpty() && pass.due(id, ticks, interval)) {
                // One facts object serves all polled definitions for this player, so the inventory
                // is counted once per pass.
                VanillaPlayerFacts facts = new VanillaPlayerFacts(server, p);
                pass.visit(id, polled, new PeriodicPass.Visit() {
                    @Override
                    public boolean earned(TrophyDefinition definition) {
                        return TrophyEngine.INSTANCE.has(server, id, definition.id());
                    }

                    @Override
                    public boolean satisfied(TrophyDefinition definition) {
                        return TriggerRules.satisfied(definition.trigger().get(), facts);
                    }

                    @Override
                    public void award(TrophyDefinition definition) {
                        // Unlike award below, this calls awardLive without checking has itself.
                        TrophyEngine.awardLive(server, id, definition.id());
                    }
                });
            }
        }
    }

    @Override
    public void definitionsChanged(MinecraftServer server) {
        // Every trophy is indexed again, and the stat cache, dimensions and pass schedule are
        // reset, so each player's dimension counts as new on the next tick.
        TriggerIndex idx = new TriggerIndex(TrophyApi.definitions(server).trophies().values());
        index = idx;
        AdvancementQueue.setWanted(idx.advancementIds());
        VanillaPlayerFacts.clearCache();
        lastDimension.clear();
        pass.clear();
    }

    @Override
    public void playerLeft(MinecraftServer server, UUID player) {
        // Forgetting the player means a rejoin counts their dimension as a change.
        pass.forget(player);
        lastDimension.remove(player);
    }

    void onGate(GateEvents.GateChange event) {
        // Events arriving while no server is current are dropped.
        MinecraftServer server = EngineServer.current();
        if (server == null) {
            return;
        }
        NeroEventRules.onGate(index, event, (p, t) -> award(server, p, t));
    }

    void onMilestone(MaterialMilestoneEvents.Change event) {
        MinecraftServer server = EngineServer.current();
        if (server == null) {
            return;
        }
        NeroEventRules.onMilestone(index, event, (p, t) -> award(server, p, t));
    }

    void onReputation(ReputationEvents.ReputationChange event) {
        MinecraftServer server = EngineServer.current();
        if (server == null) {
            return;
        }
        // The provider flag goes along so the rules know whether reputation values come from a
        // real source.
        NeroEventRules.onReputation(index, event, ReputationApi.hasRealProvider(),
                (p, t) -> award(server, p, t));
    }

    void onCurrency(CurrencyEvents.BalanceChange event) {
        MinecraftServer server = EngineServer.current();
        if (server == null) {
            return;
        }
        NeroEventRules.onCurrency(index, event, CurrencyApi.hasRealProvider(),
                (p, t) -> award(server, p, t));
    }

    private void drainAdvancements(MinecraftServer server) {
        for (AdvancementQueue.Completed completed : AdvancementQueue.drain()) {
            // A completed advancement with no indexed trophies awards nothing.
            for (TrophyDefinition d : index.byAdvancement(completed.advancement())) {
                award(server, completed.player(), d.id());
            }
        }
    }

    /**
     * Returns false when the trophy is already held, otherwise whatever awardLive reports.
     */
    private static boolean award(MinecraftServer server, UUID player, Identifier trophy) {
        // Award only when not already earned.
        if (TrophyEngine.INSTANCE.has(server, player, trophy)) {
            return false;
        }
        return TrophyEngine.awardLive(server, player, trophy);
    }
}
