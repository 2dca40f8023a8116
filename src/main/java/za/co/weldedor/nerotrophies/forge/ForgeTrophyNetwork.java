/*
 * Carries the trophy payloads over a Forge SimpleChannel: register builds the channel, then adds
 * one message per entry that TrophyNetwork lists, clientbound first and serverbound after. Each
 * message is decoded with its entry's codec and handed to that entry's handler on the main thread.
 * The two send methods share the static channel and skip sending while it is still null or the
 * other side lacks it, so register must run before any payload can go out.
 */
package za.co.weldedor.nerotrophies.forge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.SimpleChannel;

import za.co.weldedor.nerotrophies.network.TrophyNetwork;
import za.co.weldedor.nerotrophies.platform.NetworkPlatform;

/**
 * {@link NetworkPlatform} for Forge, on a {@code SimpleChannel}.
 *
 * <p>The channel is registered from {@link NeroTrophiesForge}'s constructor.
 */
public final class ForgeTrophyNetwork implements NetworkPlatform {
    /** Bump on breaking wire changes. */
    private static final int PROTOCOL_VERSION = 1;

    /**
     * Null until register runs, which both send methods check for.
     */
    private static SimpleChannel channel;

    public static void register() {
        // Because the channel is marked optional, a peer without it can still be connected, so the
        // send methods check isRemotePresent before sending.
        channel = ChannelBuilder
                .named(Identifier.fromNamespaceAndPath("nerotrophies", TrophyNetwork.CHANNEL))
                .networkProtocolVersion(PROTOCOL_VERSION)
                .optional()
                .simpleChannel();

        // One counter runs through both loops so every message gets a distinct id; with two
        // clientbound entries they take 0 and 1 and the first serverbound entry takes 2, so
        // changing the order of entries changes the ids on the wire.
        int id = 0;
        for (TrophyNetwork.Clientbound<?> entry : TrophyNetwork.clientbound()) {
            registerClientbound(entry, id++);
        }
        for (TrophyNetwork.Serverbound<?> entry : TrophyNetwork.serverbound()) {
            registerServerbound(entry, id++);
        }
    }

    private static <T extends CustomPacketPayload> void registerClientbound(
            TrophyNetwork.Clientbound<T> entry, int id) {
        channel.messageBuilder(entry.type(), id, NetworkDirection.PLAY_TO_CLIENT)
                .encoder((payload, buf) -> entry.codec().encode(buf, payload))
                .decoder(entry.codec()::decode)
                // consumerMainThread: the handlers run on the main thread.
                .consumerMainThread((payload, context) -> entry.handler().accept(payload))
                .add();
    }

    private static <T extends CustomPacketPayload> void registerServerbound(
            TrophyNetwork.Serverbound<T> entry, int id) {
        channel.messageBuilder(entry.type(), id, NetworkDirection.PLAY_TO_SERVER)
                .encoder((payload, buf) -> entry.codec().encode(buf, payload))
                .decoder(entry.codec()::decode)
                .consumerMainThread((payload, context) -> {
                    ServerPlayer sender = context.getSender();
                    // Payloads that have no sending server player are ignored rather than handed
                    // to the handler.
                    if (sender != null) {
                        entry.handler().accept(payload, sender);
                    }
                })
                .add();
    }

    @Override
    public boolean sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Connection connection = player.connection.getConnection();
        if (channel == null || !channel.isRemotePresent(connection)) {
            // False tells the caller the payload was not sent.
            return false;
        }
        channel.send(payload, connection);
        return true;
    }

    @Override
    public void sendToServer(CustomPacketPayload payload) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        // With no client connection, or a server without the channel, the payload is dropped and
        // the caller gets no signal.
        if (channel != null && connection != null && channel.isRemotePresent(connection.getConnection())) {
            channel.send(payload, connection.getConnection());
        }
    }
}
