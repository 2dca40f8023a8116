// Stand-in for Minecraft's ClientLevel: the dimension the client shows, as its connection reports it.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ClientPacketListener connection;
    /** Chunks within 8 of the player are loaded unless the host says otherwise. */
    private final ClientChunkCache chunkSource = new ClientChunkCache(this, 8);

    public ClientLevel(ClientPacketListener connection, ResourceKey<Level> dimension) {
        super(dimension, true);
        this.connection = connection;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public ClientChunkCache getChunkSource() {
        return chunkSource;
    }

    /** Chunk (x, z), as {@link ClientChunkCache#getChunk} gives it. */
    public ClientChunkCache.Chunk getChunk(int x, int z) {
        return chunkSource.getChunk(x, z);
    }
}
