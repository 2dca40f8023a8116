/*
 * Registers six clientbound payloads, each routed to ClientTrophyNet.handle, and four serverbound
 * payloads, each routed to a ServerPayloadHandlers method. It then installs a DisplayIndex-backed
 * DisplayLookup in ServerNameSync. It subscribes ServerNameSync.displayChanged to DisplayIndex
 * changes and installs ServerNameSync.INSTANCE and ServerClientNotifier.INSTANCE as the engine's
 * hooks.
 */
package za.co.weldedor.nerotrophies.network;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

import za.co.weldedor.nerotrophies.blockentity.DisplayIndex;
import za.co.weldedor.nerotrophies.client.net.ClientTrophyNet;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.engine.EngineHooks;

/** Declares every payload and wires the server-side name sync and notifier hooks. */
public final class TrophyPayloads {
    private TrophyPayloads() {}

    static void declare() {
        // The payload's static type picks the matching ClientTrophyNet.handle overload in each
        // lambda.
        TrophyNetwork.clientbound(NamesUpdatePayload.TYPE, NamesUpdatePayload.CODEC,
                p -> ClientTrophyNet.handle(p));
        TrophyNetwork.clientbound(NamesDropPayload.TYPE, NamesDropPayload.CODEC,
                p -> ClientTrophyNet.handle(p));
        TrophyNetwork.clientbound(NamesResetPayload.TYPE, NamesResetPayload.CODEC,
                p -> ClientTrophyNet.handle(p));
        TrophyNetwork.clientbound(RecordPayload.TYPE, RecordPayload.CODEC,
                p -> ClientTrophyNet.handle(p));
        TrophyNetwork.clientbound(RecordDeltaPayload.TYPE, RecordDeltaPayload.CODEC,
                p -> ClientTrophyNet.handle(p));
        TrophyNetwork.clientbound(AwardToastPayload.TYPE, AwardToastPayload.CODEC,
                p -> ClientTrophyNet.handle(p));

        // Serverbound handlers take the decoded payload plus the sending ServerPlayer, matching
        // the ServerPayloadHandlers signatures.
        TrophyNetwork.serverbound(ClaimPayload.TYPE, ClaimPayload.CODEC,
                ServerPayloadHandlers::claim);
        TrophyNetwork.serverbound(SetTogglePayload.TYPE, SetTogglePayload.CODEC,
                ServerPayloadHandlers::setToggle);
        TrophyNetwork.serverbound(BookRefreshPayload.TYPE, BookRefreshPayload.CODEC,
                ServerPayloadHandlers::bookRefresh);
        TrophyNetwork.serverbound(SelectCollectionPayload.TYPE, SelectCollectionPayload.CODEC,
                ServerPayloadHandlers::selectCollection);

        ServerNameSync.setDisplayLookup(new ServerNameSync.DisplayLookup() {
            @Override
            public Map<ChunkPos, Set<BlockPos>> loaded(ServerLevel level) {
                return DisplayIndex.loaded(level);
            }

            @Override
            public List<TrophyStamp> stampsAt(ServerLevel level, BlockPos pos) {
                return DisplayIndex.stampsAt(level, pos);
            }

            // Overriding inChunk avoids the default, which builds the whole loaded map to read one
            // chunk; ServerNameSync.visible queries 121 chunks per pass (11 by 11 for VIEW_CHUNKS
            // 5).
            @Override
            public Set<BlockPos> inChunk(ServerLevel level, ChunkPos chunk) {
                return DisplayIndex.inChunk(level, chunk);
            }
        });
        // The token set is ignored; any change only triggers passes for nearby players that track
        // the chunk.
        DisplayIndex.addListener((level, pos, tokens) -> ServerNameSync.displayChanged(level, pos));

        // From here on, engine token invalidations and player join, leave and tick events reach
        // ServerNameSync.
        EngineHooks.setNameSync(ServerNameSync.INSTANCE);
        EngineHooks.setClientNotifier(ServerClientNotifier.INSTANCE);
    }
}
