// Stand-in for Forge's NetworkDirection: which way a channel's message travels during play.
package net.minecraftforge.network;

import net.minecraft.network.protocol.PacketFlow;

/**
 * Only the play directions; the NetworkDirection of Forge also has login ones.
 */
public enum NetworkDirection {
    PLAY_TO_CLIENT(PacketFlow.CLIENTBOUND),
    PLAY_TO_SERVER(PacketFlow.SERVERBOUND);

    private final PacketFlow flow;

    NetworkDirection(PacketFlow flow) {
        this.flow = flow;
    }

    /** The direction of the packets that carry it. */
    public PacketFlow flow() {
        return flow;
    }
}
