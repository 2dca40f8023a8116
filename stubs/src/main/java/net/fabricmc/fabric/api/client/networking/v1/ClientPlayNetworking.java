// Stand-in for Fabric API's ClientPlayNetworking: the client's payload receivers, and sending payloads to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.impl.networking.PayloadWire;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    static {
        // The client end reports these receivers to the server and hands their payloads here, on
        // the client's main thread.
        ClientPacketListener.addHook(new ClientPacketListener.Hook() {
            @Override
            public boolean receives(Identifier payloadId) {
                return RECEIVERS.containsKey(payloadId);
            }

            @Override
            public void handlePayload(ClientPacketListener listener, Identifier payloadId, RegistryFriendlyByteBuf data) {
                CustomPacketPayload payload = PayloadWire.decode(PayloadTypeRegistry.clientboundPlay(), payloadId, data);
                Minecraft client = Minecraft.getInstance();
                deliver(RECEIVERS.get(payloadId), payload, new Context(client, client.player));
            }
        });
    }

    private ClientPlayNetworking() {
    }

    /** Handles a payload from the server on the client's main thread. Its type must be in {@link PayloadTypeRegistry#clientboundPlay()}. */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                                PlayPayloadHandler<T> handler) {
        if (PayloadTypeRegistry.clientboundPlay().get(type) == null) {
            throw new IllegalArgumentException("Cannot register a receiver for " + type.id()
                    + ": no clientbound play payload type is registered with that id");
        }
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static boolean unregisterGlobalReceiver(Identifier id) {
        // Reports the removal as a boolean, where Fabric API returns the removed handler or null.
        return RECEIVERS.remove(id) != null;
    }

    /** Whether the client is connected and the server has said it receives this type. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        return connection != null && connection.getConnection().canSendPayload(type.id());
    }

    /** Writes the payload with its serverbound codec and sends it to the server. */
    public static void send(CustomPacketPayload payload) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        byte[] data = PayloadWire.encode(PayloadTypeRegistry.serverboundPlay(), payload);
        connection.send(new ServerboundCustomPayloadPacket(payload.type().id(), data));
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(PlayPayloadHandler<T> handler,
                                                                CustomPacketPayload payload, Context context) {
        handler.receive((T) payload, context);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        /** Runs on the client's main thread. */
        void receive(T payload, Context context);
    }

    /** What a client receiver is told besides the payload. */
    public record Context(Minecraft client, LocalPlayer player) {
    }
}
