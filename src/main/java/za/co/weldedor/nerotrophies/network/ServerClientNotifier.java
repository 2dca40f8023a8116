/*
 * Sends players server-built views of their own trophy record. sendRecord ships the full
 * RecordPayload from build, while recordChanged ships a RecordDeltaPayload holding one trophy's
 * entry plus freshly rebuilt collections and trims. The toast methods only forward award notices.
 * Both record paths read TrophyState and the TrophyApi definitions of the player's server. They
 * take progress from the engine's triggers and the configured reclaim cooldown, so full and delta
 * views of a trophy are built the same way.
 */
package za.co.weldedor.nerotrophies.network;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinition;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinitions;
import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.config.NeroTrophiesConfig;
import za.co.weldedor.nerotrophies.data.TrophyRecord;
import za.co.weldedor.nerotrophies.data.TrophyState;
import za.co.weldedor.nerotrophies.engine.ClientNotifier;
import za.co.weldedor.nerotrophies.engine.EngineHooks;
import za.co.weldedor.nerotrophies.platform.Services;

/**
 * The engine's {@link ClientNotifier}: turns each record change into one payload for
 * the player it concerns.
 */
public final class ServerClientNotifier implements ClientNotifier {

    public static final ServerClientNotifier INSTANCE = new ServerClientNotifier();

    private ServerClientNotifier() {}

    @Override
    public void sendRecord(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        // A player whose level reports no server gets nothing; recordChanged returns early in the
        // same case.
        if (server == null) {
            return;
        }
        Services.NETWORK.sendToPlayer(player, build(server, player));
    }

    /** The full record this player should receive right now. */
    public static RecordPayload build(MinecraftServer server, ServerPlayer player) {
        // Progress is resolved per definition through the engine's triggers for this player, and
        // now is wall-clock milliseconds, matching the millisecond reclaim cooldown.
        return RecordBuilder.build(TrophyState.get(server), player.getUUID(),
                TrophyApi.definitions(server),
                d -> EngineHooks.triggers().progress(player, d),
                System.currentTimeMillis(), NeroTrophiesConfig.reclaimCooldownMillis());
    }

    @Override
    public void recordChanged(ServerPlayer player, Identifier trophy) {
        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }
        TrophyDefinitions.Snapshot defs = TrophyApi.definitions(server);
        TrophyDefinition definition = defs.trophies().get(trophy);
        if (definition == null) {
            // Unknown trophy: there is no view to send.
            return;
        }
        TrophyRecord record = TrophyState.get(server).record(player.getUUID()).orElse(null);
        // RecordBuilder.entry is the same redaction the full record uses. A null record (nothing
        // stored yet) yields an unearned entry, masked if the trophy is hidden.
        RecordPayload.Entry entry = RecordBuilder.entry(record, definition,
                d -> EngineHooks.triggers().progress(player, d),
                NeroTrophiesConfig.reclaimCooldownMillis());
        // Collections and trims are rebuilt whole, so a change that completes a collection or
        // grants a trim reaches the client in this same packet.
        Services.NETWORK.sendToPlayer(player, new RecordDeltaPayload(entry,
                RecordBuilder.collections(record, defs), RecordBuilder.trims(record),
                System.currentTimeMillis()));
    }

    @Override
    public void awardToast(ServerPlayer player, Identifier trophy, TrophyTier tier) {
        Services.NETWORK.sendToPlayer(player, AwardToastPayload.trophy(trophy, tier));
    }

    @Override
    public void collectionToast(ServerPlayer player, Identifier collection) {
        Services.NETWORK.sendToPlayer(player, AwardToastPayload.collection(collection));
    }

    @Override
    public void retroSummary(ServerPlayer player, int count) {
        // A count of zero or less sends no summary toast.
        if (count > 0) {
            Services.NETWORK.sendToPlayer(player, AwardToastPayload.summary(count));
        }
    }
}
