// Stand-in for NeoForge's NetworkRegistry: the registered play payloads of each direction; writes them to custom payload packets and hands arriving ones to their handlers.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    /** One registered payload: how it is written and read, and who handles it. */
    private record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                        IPayloadHandler<T> handler, String version,
                                                        boolean optional) {
        @SuppressWarnings("unchecked")
        void encode(RegistryFriendlyByteBuf buf, CustomPacketPayload payload) {
            codec.encode(buf, (T) payload);
        }

        void handle(RegistryFriendlyByteBuf buf, IPayloadContext context) {
            handler.handle(codec.decode(buf), context);
        }
    }

    private record Context(Player player) implements IPayloadContext {
    }

    private static final Map<Identifier, Entry<?>> CLIENTBOUND = new ConcurrentHashMap<>();
    private static final Map<Identifier, Entry<?>> SERVERBOUND = new ConcurrentHashMap<>();

    static {
        // NeoForge's patches of the two ends: each says it has the payloads registered for it and
        // hands them to their handlers, on its main thread.
        ServerGamePacketListenerImpl.addHook(new ServerGamePacketListenerImpl.Hook() {
            @Override
            public boolean receives(Identifier payloadId) {
                return SERVERBOUND.containsKey(payloadId);
            }

            @Override
            public void handlePayload(ServerGamePacketListenerImpl listener, Identifier payloadId,
                                      RegistryFriendlyByteBuf data) {
                receive(SERVERBOUND, payloadId, data, new Context(listener.player));
            }
        });
        ClientPacketListener.addHook(new ClientPacketListener.Hook() {
            @Override
            public boolean receives(Identifier payloadId) {
                return CLIENTBOUND.containsKey(payloadId);
            }

            @Override
            public void handlePayload(ClientPacketListener listener, Identifier payloadId, RegistryFriendlyByteBuf data) {
                receive(CLIENTBOUND, payloadId, data, new Context(Minecraft.getInstance().player));
            }
        });
    }

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void register(PacketFlow flow, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version,
            boolean optional) {
        Map<Identifier, Entry<?>> entries = flow == PacketFlow.CLIENTBOUND ? CLIENTBOUND : SERVERBOUND;
        // version and optional are stored but never read here. NeoForge also lets payloads be
        // registered only during RegisterPayloadHandlersEvent, and compares versions with the peer
        // while it connects.
        if (entries.putIfAbsent(type.id(), new Entry<>(codec, handler, version, optional)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered " + flow);
        }
    }

    /** The payload's bytes, written with the codec registered for it in direction {@code flow}. */
    public static byte[] encode(PacketFlow flow, CustomPacketPayload payload) {
        // NeoForge has no such public encode: the connection's codec writes the payload when the
        // packet is sent, not at the call.
        Entry<?> entry = (flow == PacketFlow.CLIENTBOUND ? CLIENTBOUND : SERVERBOUND).get(payload.type().id());
        if (entry == null) {
            throw new IllegalArgumentException("Payload " + payload.type().id() + " is not registered " + flow);
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        entry.encode(buf, payload);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return bytes;
    }

    private static void receive(Map<Identifier, Entry<?>> entries, Identifier id, RegistryFriendlyByteBuf data,
                                IPayloadContext context) {
        // Here the codec decodes on the hook's call. In NeoForge the payload arrives already
        // decoded by the connection's pipeline.
        entries.get(id).handle(data, context);
        if (data.readableBytes() > 0) {
            throw new DecoderException("Payload " + id + " was larger than expected, " + data.readableBytes()
                    + " bytes extra");
        }
    }
}
