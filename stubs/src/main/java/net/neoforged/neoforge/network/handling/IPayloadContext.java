// Stand-in for NeoForge's IPayloadContext: what a payload handler is told besides the payload.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/**
 * The IPayloadContext of NeoForge also has reply, enqueueWork, disconnect and more.
 */
public interface IPayloadContext {
    /** On the server the player who sent it; on the client the client's own player. */
    Player player();
}
