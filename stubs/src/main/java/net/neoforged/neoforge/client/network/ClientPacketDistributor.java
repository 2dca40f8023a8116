// Stand-in for NeoForge's ClientPacketDistributor: sends payloads from the client to the server.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    /** Writes each payload with its serverbound codec and sends it to the server, which must have it. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) {
            throw new IllegalStateException("Cannot send payloads when not in a world");
        }
        send(connection, payload);
        for (CustomPacketPayload more : payloads) {
            send(connection, more);
        }
    }

    private static void send(ClientPacketListener connection, CustomPacketPayload payload) {
        if (!connection.getConnection().canSendPayload(payload.type().id())) {
            throw new UnsupportedOperationException("Payload " + payload.type().id()
                    + " may not be sent to a server that does not have it");
        }
        // The payload is turned into bytes here, on the caller's thread. In NeoForge the packet
        // carries the payload, and the codec runs later in the connection's pipeline.
        byte[] data = NetworkRegistry.encode(PacketFlow.SERVERBOUND, payload);
        connection.send(new ServerboundCustomPayloadPacket(payload.type().id(), data));
    }
}
