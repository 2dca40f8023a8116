// Stand-in for Minecraft's ChunkMap: which players see which chunks of a server level.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class ChunkMap {
    /** How many chunks around their own a player sees. */
    public static final int VIEW_DISTANCE = 10;

    private final ServerLevel level;

    public ChunkMap(ServerLevel level) {
        this.level = level;
    }

    /** The players of the level who see the chunk; with {@code onlyOnEdge}, those at the edge of their view. */
    public List<ServerPlayer> getPlayers(ChunkPos chunk, boolean onlyOnEdge) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer player : level.players()) {
            int distance = Math.max(Math.abs((player.getBlockX() >> 4) - chunk.x),
                    Math.abs((player.getBlockZ() >> 4) - chunk.z));
            if (onlyOnEdge ? distance == VIEW_DISTANCE : distance <= VIEW_DISTANCE) {
                out.add(player);
            }
        }
        return out;
    }
}
