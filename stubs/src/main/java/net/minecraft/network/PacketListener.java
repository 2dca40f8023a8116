// Stand-in for Minecraft's PacketListener: what handles the packets that arrive at one end of a Connection.
package net.minecraft.network;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.Identifier;

public interface PacketListener {
    /** The direction of the packets this listener receives. */
    PacketFlow flow();

    /** The connection closed; called on this side's main thread. */
    void onDisconnect(Component reason);

    /** Whether this side has a receiver for the custom payload with this id (what it tells the other end). */
    default boolean acceptsPayload(Identifier payloadId) {
        return false;
    }
}
