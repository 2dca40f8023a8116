package za.co.weldedor.nerotrophies.network;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.data.TrophyState;
import za.co.weldedor.nerotrophies.engine.NameSync;
import za.co.weldedor.nerotrophies.engine.TokenResolver;
import za.co.weldedor.nerotrophies.platform.Services;
import za.co.weldedor.nerotrophies.registry.ModDataComponents;

/**
 * Wires the display lookup and the engine's token signals into the server's
 * NameSyncCore, and paces its passes: every 20th tick offset per player, an
 * immediate pass on a dimension switch, and a pass for every player on the tick
 * after tokens change. Display changes trigger a pass for players within view
 * range that track the display's chunk.
 */
public final class ServerNameSync implements NameSync {
    /**
     * Single shared instance, since the engine hooks and the display listener both reach it
     * statically.
     */
    public static final ServerNameSync INSTANCE = new ServerNameSync();

    /**
     * Each player gets a routine pass once every 20 ticks. The UUID hash offsets the tick, so
     * players spread across ticks rather than all passing together.
     */
    public static final int PASS_INTERVAL = 20;
    public static final int VIEW_DISTANCE = 64;
    public static final int MAX_VISIBLE = 4096;
    /**
     * Five chunks each side (an 11 by 11 square, 121 chunks) reaches past VIEW_DISTANCE from
     * anywhere in the player's chunk. withinView makes the exact cut.
     */
    static final int VIEW_CHUNKS = 5;

    /**
     * Never null, because setDisplayLookup maps null to NONE.
     */
    private static volatile DisplayLookup displays = DisplayLookup.NONE;

    private final NameSyncCore core = new NameSyncCore();
    private final Map<UUID, ResourceKey<Level>> dimensions = new HashMap<>();
    /**
     * Weak, so a stopped server is not kept alive. bind compares the referent by identity.
     */
    private WeakReference<MinecraftServer> server = new WeakReference<>(null);
    /**
     * Set by tokensChanged and consumed by the next tick, which then passes every online player.
     */
    private boolean passAll;
    private long ticks;

    private ServerNameSync() {}

    /** The server's loaded trophy display blocks, per level and chunk. */
    public interface DisplayLookup {
        /** A lookup that knows no displays. */
        DisplayLookup NONE = new DisplayLookup() {
            @Override
            public Map<ChunkPos, Set<BlockPos>> loaded(ServerLevel level) {
                return Map.of();
            }

            @Override
            public List<TrophyStamp> stampsAt(ServerLevel level, BlockPos pos) {
                return List.of();
            }
        };

        /** Chunk to loaded display block positions. */
        Map<ChunkPos, Set<BlockPos>> loaded(ServerLevel level);

        /** Name stamps shown by one display block. */
        List<TrophyStamp> stampsAt(ServerLevel level, BlockPos pos);

        /** Display block positions within one chunk. */
        default Set<BlockPos> inChunk(ServerLevel level, ChunkPos chunk) {
            return loaded(level).getOrDefault(chunk, Set.of());
        }
    }

    public static void setDisplayLookup(DisplayLookup lookup) {
        // Null falls back to NONE, so readers never need a null check.
        displays = lookup == null ? DisplayLookup.NONE : lookup;
    }

    /** Wired as a DisplayIndex listener; runs a pass for nearby viewers. */
    public static void displayChanged(ServerLevel level, BlockPos pos) {
        INSTANCE.onDisplayChanged(level, pos);
    }

    @Override
    public void invalidate(MinecraftServer s, long[] tokens) {
        bind(s);
        core.invalidate(tokens, resolver(s), sink(s));
    }

    @Override
    public void tokensChanged(MinecraftServer s, long[] tokens) {
        // The invalidation runs first. The full rescan only happens on the next tick.
        invalidate(s, tokens);
        // Every viewer rescans at the next tick.
        passAll = true;
    }

    @Override
    public void playerJoined(ServerPlayer player) {
        MinecraftServer s = player.level().getServer();
        // With no server there is nothing to bind, so no reset is sent.
        if (s == null) {
            return;
        }
        bind(s);
        // The cache is cleared before the reset payload goes out, so server and client both start
        // from empty.
        core.reset(player.getUUID());
        dimensions.put(player.getUUID(), player.level().dimension());
        Services.NETWORK.sendToPlayer(player, NamesResetPayload.INSTANCE);
    }

    @Override
    public void playerLeft(MinecraftServer s, UUID player) {
        core.remove(player);
        dimensions.remove(player);
        ServerPayloadHandlers.forget(player);
    }

    @Override
    public void tick(MinecraftServer s) {
        bind(s);
        ticks++;
        // Read and clear before the loop, so one tokensChanged causes exactly one full sweep.
        boolean all = passAll;
        passAll = false;
        for (ServerPlayer p : s.getPlayerList().getPlayers()) {
            UUID id = p.getUUID();
            ResourceKey<Level> dim = p.level().dimension();
            // A null previous value (first sighting, or after bind cleared the map) is not treated
            // as a switch. That player simply follows the normal schedule.
            ResourceKey<Level> was = dimensions.put(id, dim);
            if (was != null && !was.equals(dim)) {
                // Dimension switch: reset the player's cache and rescan at once.
                core.reset(id);
                Services.NETWORK.sendToPlayer(p, NamesResetPayload.INSTANCE);
                pass(s, p);
                // Skips the scheduled check so the player gets only one pass this tick.
                continue;
            }
            // The mask clears the sign bit so the sum is never negative. For example, ticks 7 plus
            // masked hash 13 gives 20, and 20 % 20 == 0, so a pass runs.
            if (all || (ticks + (id.hashCode() & 0x7fffffff)) % PASS_INTERVAL == 0) {
                pass(s, p);
            }
        }
    }

    private void onDisplayChanged(ServerLevel level, BlockPos pos) {
        MinecraftServer s = level.getServer();
        bind(s);
        // Only players in view range that track the display's chunk get a pass.
        for (ServerPlayer p : level.players()) {
            if (!withinView(p, pos)) {
                continue;
            }
            // Shifting by 4 floors to the chunk coordinate, so block x -1 lands in chunk -1.
            if (!tracks(level, p, new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4))) {
                continue;
            }
            pass(s, p);
        }
    }

    private void pass(MinecraftServer s, ServerPlayer p) {
        core.pass(p.getUUID(), visible(p), resolver(s), sink(s));
    }

    /**
     * Every holder stamp the player can currently see: their inventory, their
     * carried stack, their open menu, then loaded display blocks within view
     * range in chunks they track. Capped at MAX_VISIBLE stamps.
     */
    static List<TrophyStamp> visible(ServerPlayer p) {
        List<TrophyStamp> out = new ArrayList<>();
        Inventory inv = p.getInventory();
        // Every bound here is checked before an add, and add appends at most one stamp.
        for (int i = 0; i < inv.getContainerSize() && out.size() < MAX_VISIBLE; i++) {
            add(out, inv.getItem(i));
        }
        AbstractContainerMenu menu = p.containerMenu;
        if (menu != null) {
            add(out, menu.getCarried());
            for (Slot slot : menu.slots) {
                if (out.size() >= MAX_VISIBLE) {
                    break;
                }
                add(out, slot.getItem());
            }
        }
        ServerLevel level = p.level();
        // Read once so the whole scan uses a single lookup, even if it is replaced meanwhile.
        DisplayLookup lookup = displays;
        // Block coordinates shifted to chunk coordinates.
        int pcx = p.getBlockX() >> 4;
        int pcz = p.getBlockZ() >> 4;
        for (int cx = pcx - VIEW_CHUNKS; cx <= pcx + VIEW_CHUNKS
                && out.size() < MAX_VISIBLE; cx++) {
            for (int cz = pcz - VIEW_CHUNKS; cz <= pcz + VIEW_CHUNKS
                    && out.size() < MAX_VISIBLE; cz++) {
                ChunkPos chunk = new ChunkPos(cx, cz);
                Set<BlockPos> positions = lookup.inChunk(level, chunk);
                if (positions.isEmpty()) {
                    continue;
                }
                addChunk(out, level, p, lookup, chunk, positions);
            }
        }
        return out;
    }

    private static void addChunk(List<TrophyStamp> out, ServerLevel level, ServerPlayer p,
            DisplayLookup lookup, ChunkPos chunk, Set<BlockPos> positions) {
        // All positions share one chunk. The tracker is queried only once some position is in
        // range, and never if none is.
        boolean tracked = false;
        boolean checked = false;
        for (BlockPos pos : positions) {
            if (!withinView(p, pos)) {
                continue;
            }
            if (!checked) {
                // One tracker query per chunk: a player can only see what they track.
                tracked = tracks(level, p, chunk);
                checked = true;
            }
            if (!tracked) {
                // Untracked chunk: no position in it can count, so the rest is skipped.
                return;
            }
            for (TrophyStamp stamp : lookup.stampsAt(level, pos)) {
                // Stamps past the cap are dropped, not truncated mid-list elsewhere.
                if (out.size() < MAX_VISIBLE) {
                    out.add(stamp);
                }
            }
        }
    }

    private static void add(List<TrophyStamp> out, ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return;
        }
        // Only stacks carrying the TROPHY component contribute.
        TrophyStamp stamp = stack.get(ModDataComponents.TROPHY.get());
        if (stamp != null) {
            out.add(stamp);
        }
    }

    private static boolean withinView(ServerPlayer p, BlockPos pos) {
        // Distance to the block centre.
        double dx = p.getX() - (pos.getX() + 0.5);
        double dy = p.getY() - (pos.getY() + 0.5);
        double dz = p.getZ() - (pos.getZ() + 0.5);
        // Squared comparison, inclusive: 64 * 64 = 4096 square blocks.
        return dx * dx + dy * dy + dz * dz <= (double) VIEW_DISTANCE * VIEW_DISTANCE;
    }

    private static boolean tracks(ServerLevel level, ServerPlayer p, ChunkPos chunk) {
        return level.getChunkSource().chunkMap.getPlayers(chunk, false).contains(p);
    }

    private static NameSyncCore.Resolver resolver(MinecraftServer s) {
        // State is fetched once, so one resolver sees the state as of its creation.
        TrophyState state = TrophyState.get(s);
        return new NameSyncCore.Resolver() {
            @Override
            public TokenResolver.Resolution resolve(Identifier trophy, long token) {
                return TokenResolver.resolve(state, trophy, token);
            }

            @Override
            public NamesUpdatePayload.View view(Identifier trophy) {
                return TrophyApi.definition(s, trophy)
                        .map(d -> new NamesUpdatePayload.View(trophy, PayloadIo.tierByte(d.tier()), d.icon()))
                        .orElse(null);
            }
        };
    }

    private static NameSyncCore.Sink sink(MinecraftServer s) {
        return (viewer, payload) -> {
            // The viewer may have left since the pass began. The payload is then dropped.
            ServerPlayer p = s.getPlayerList().getPlayer(viewer);
            if (p != null) {
                Services.NETWORK.sendToPlayer(p, payload);
            }
        };
    }

    /** Drops all tracking when the server instance changes. */
    private void bind(MinecraftServer s) {
        // The first call always binds, because the reference starts out holding null.
        if (server.get() != s) {
            server = new WeakReference<>(s);
            core.clear();
            dimensions.clear();
            // The limiter is shared with the payload handlers, so it is reset together with the
            // sync state.
            ServerPayloadHandlers.LIMITER.clear();
            passAll = false;
        }
    }
}
