// Stand-in for Minecraft's ClientChunkCache: which chunks of the client level are loaded (those within view distance of the local player) and their block entities.
package net.minecraft.client.multiplayer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientChunkCache {
    private final ClientLevel level;
    private int viewRadius;

    public ClientChunkCache(ClientLevel level, int viewRadius) {
        this.level = level;
        this.viewRadius = Math.max(2, viewRadius);
    }

    /** Chunks loaded around the player, each way from its chunk. */
    public void updateViewRadius(int viewRadius) {
        // No margin is added to the radius; the game's client storage keeps three chunks beyond
        // the view distance.
        this.viewRadius = Math.max(2, viewRadius);
    }

    public int getViewRadius() {
        return viewRadius;
    }

    /** Whether chunk (x, z) is loaded: within the view radius of the local player, when it is in this level. */
    public boolean hasChunk(int x, int z) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || player.level() != level) {
            return false;
        }
        BlockPos at = player.blockPosition();
        // A chunk counts as loaded by distance from the player alone, while the game reports only
        // chunks the server has sent.
        return Math.abs(x - (at.getX() >> 4)) <= viewRadius && Math.abs(z - (at.getZ() >> 4)) <= viewRadius;
    }

    /** The loaded chunk (x, z) as it stands now. */
    public Chunk getChunk(int x, int z) {
        return new Chunk(level, x, z);
    }

    /**
     * One 16×16 column of the client level. (In the game this is a LevelChunk; the stand-in keeps
     * it here, a view over the level's blocks.)
     */
    public record Chunk(ClientLevel level, int x, int z) {
        /** The block entities inside this column, by position. */
        public Map<BlockPos, BlockEntity> getBlockEntities() {
            Map<BlockPos, BlockEntity> out = new LinkedHashMap<>();
            for (BlockEntity entity : level.getBlockEntities()) {
                BlockPos pos = entity.getBlockPos();
                if (pos.getX() >> 4 == x && pos.getZ() >> 4 == z) {
                    out.put(pos, entity);
                }
            }
            return Collections.unmodifiableMap(out);
        }
    }
}
