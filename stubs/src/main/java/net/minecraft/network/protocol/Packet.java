// Stand-in for Minecraft's Packet: one message on a Connection, run against the receiving end's listener.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
    /** Handles this packet at the receiving end; the Connection calls it on that side's main thread. */
    void handle(T listener);
}
