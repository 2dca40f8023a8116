// Stand-in for Minecraft's ServerLevel: a dimension on the server, with its entities and saved data.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<Entity> entities = new ArrayList<>();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = dataStorage;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public GameRules getGameRules() {
        return server.getGameRules();
    }

    /**
     * Always true, and duplicates are kept; the real level refuses an entity whose UUID it already
     * has.
     */
    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    /** The entities added to this level and not removed. */
    public List<Entity> getEntities() {
        entities.removeIf(Entity::isRemoved);
        return entities;
    }

    /** The players in this level. */
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.level() == this) {
                out.add(player);
            }
        }
        return out;
    }

    @Nullable
    public Player getPlayerByUUID(UUID id) {
        for (ServerPlayer player : players()) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    /**
     * Tells the listeners, then (as the chunk's holder does) sends the block, and its block entity's
     * update when it has one, to every player who sees the chunk.
     */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        super.sendBlockUpdated(pos, oldState, newState, flags);
        List<ServerPlayer> viewers = chunkSource.chunkMap.getPlayers(new ChunkPos(pos), false);
        BlockEntity entity = getBlockEntity(pos);
        Packet<?> update = entity == null ? null : entity.getUpdatePacket();
        for (ServerPlayer player : viewers) {
            if (player.connection != null) {
                player.connection.send(new ClientboundBlockUpdatePacket(pos, getBlockState(pos)));
                if (update != null) {
                    player.connection.send(update);
                }
            }
        }
    }

    /** One level tick: every block entity ticker runs, then its players tick. */
    public void tick(BooleanSupplier hasTimeLeft) {
        // Only block entities and players tick here, and hasTimeLeft is ignored; the real level
        // also ticks time, weather and its other entities.
        tickBlockEntities();
        for (ServerPlayer player : players()) {
            player.tick();
        }
    }
}
