// Stand-in for Fabric API's ServerPlayNetworking: the server's payload receivers, and sending payloads to a player's client.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.impl.networking.PayloadWire;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    static {
        // The server end reports these receivers to the client and hands their payloads here, on
        // the server thread.
        ServerGamePacketListenerImpl.addHook(new ServerGamePacketListenerImpl.Hook() {
            @Override
            public boolean receives(Identifier payloadId) {
                return RECEIVERS.containsKey(payloadId);
            }

            @Override
            public void handlePayload(ServerGamePacketListenerImpl listener, Identifier payloadId,
                                      RegistryFriendlyByteBuf data) {
                CustomPacketPayload payload = PayloadWire.decode(PayloadTypeRegistry.serverboundPlay(), payloadId, data);
                deliver(RECEIVERS.get(payloadId), payload, new Context(listener.getServer(), listener.player));
            }
        });
    }

    private ServerPlayNetworking() {
    }

    /** Handles a payload from a client on the server thread. Its type must be in {@link PayloadTypeRegistry#serverboundPlay()}. */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                                PlayPayloadHandler<T> handler) {
        if (PayloadTypeRegistry.serverboundPlay().get(type) == null) {
            throw new IllegalArgumentException("Cannot register a receiver for " + type.id()
                    + ": no serverbound play payload type is registered with that id");
        }
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static boolean unregisterGlobalReceiver(Identifier id) {
        // Gives true when a receiver was removed; Fabric's unregisterGlobalReceiver instead
        // returns the removed handler, or null.
        return RECEIVERS.remove(id) != null;
    }

    /** Whether the player's client is connected and has said it receives this type. */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player.connection != null && player.connection.getConnection().canSendPayload(type.id());
    }

    /** Writes the payload with its clientbound codec and sends it to the player's client. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        if (player.connection == null) {
            throw new IllegalStateException(player.getGameProfile().name() + " has no connection");
        }
        byte[] data = PayloadWire.encode(PayloadTypeRegistry.clientboundPlay(), payload);
        player.connection.send(new ClientboundCustomPayloadPacket(payload.type().id(), data));
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(PlayPayloadHandler<T> handler,
                                                                CustomPacketPayload payload, Context context) {
        // The context here carries only the server and the player; Fabric's Context also offers a
        // response sender.
        handler.receive((T) payload, context);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        /** Runs on the server thread. */
        void receive(T payload, Context context);
    }

    /** What a server receiver is told besides the payload. */
    public record Context(MinecraftServer server, ServerPlayer player) {
    }
}
