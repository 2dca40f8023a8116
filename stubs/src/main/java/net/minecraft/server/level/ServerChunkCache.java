// Stand-in for Minecraft's ServerChunkCache: a server level's chunks; every chunk is loaded here.
package net.minecraft.server.level;

public class ServerChunkCache {
    public final ChunkMap chunkMap;

    public ServerChunkCache(ServerLevel level) {
        this.chunkMap = new ChunkMap(level);
    }
}
