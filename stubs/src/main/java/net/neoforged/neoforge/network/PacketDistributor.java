// Stand-in for NeoForge's PacketDistributor: sends payloads from the server to players' clients.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Only sendToPlayer is here. NeoForge also sends to all players, to a dimension, to players near a
 * point, and to players tracking an entity or a chunk.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** Writes each payload with its clientbound codec and sends it to the player's client, which must have it. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (player.connection == null) {
            throw new IllegalStateException(player.getGameProfile().name() + " has no connection");
        }
        send(player, payload);
        for (CustomPacketPayload more : payloads) {
            send(player, more);
        }
    }

    private static void send(ServerPlayer player, CustomPacketPayload payload) {
        if (!player.connection.getConnection().canSendPayload(payload.type().id())) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " may not be sent to "
                    + player.getGameProfile().name() + ", whose client does not have it");
        }
        byte[] data = NetworkRegistry.encode(PacketFlow.CLIENTBOUND, payload);
        player.connection.send(new ClientboundCustomPayloadPacket(payload.type().id(), data));
    }
}
