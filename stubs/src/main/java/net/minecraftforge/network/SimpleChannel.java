// Stand-in for Forge's SimpleChannel: one named channel whose messages, each with a number and a direction, travel inside the game's custom payload packets.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.event.network.CustomPayloadEvent;

import org.jetbrains.annotations.Nullable;

public final class SimpleChannel {
    private static final Map<Identifier, SimpleChannel> CHANNELS = new ConcurrentHashMap<>();

    static {
        // Forge's patches of the two ends: a packet named after a channel is that channel's, and
        // each end says it has every channel registered here.
        ServerGamePacketListenerImpl.addHook(new ServerGamePacketListenerImpl.Hook() {
            @Override
            public boolean receives(Identifier payloadId) {
                return CHANNELS.containsKey(payloadId);
            }

            @Override
            public void handlePayload(ServerGamePacketListenerImpl listener, Identifier payloadId,
                                      RegistryFriendlyByteBuf data) {
                CHANNELS.get(payloadId).receive(PacketFlow.SERVERBOUND, data, listener.player);
            }
        });
        ClientPacketListener.addHook(new ClientPacketListener.Hook() {
            @Override
            public boolean receives(Identifier payloadId) {
                return CHANNELS.containsKey(payloadId);
            }

            @Override
            public void handlePayload(ClientPacketListener listener, Identifier payloadId, RegistryFriendlyByteBuf data) {
                CHANNELS.get(payloadId).receive(PacketFlow.CLIENTBOUND, data, null);
            }
        });
    }

    /** One kind of message: its number on the wire, direction, codec and consumer. */
    private record Message<M>(int index, NetworkDirection direction, BiConsumer<M, RegistryFriendlyByteBuf> encoder,
                              Function<RegistryFriendlyByteBuf, M> decoder,
                              BiConsumer<M, CustomPayloadEvent.Context> consumer) {
        @SuppressWarnings("unchecked")
        void encode(Object message, RegistryFriendlyByteBuf buf) {
            encoder.accept((M) message, buf);
        }

        void handle(RegistryFriendlyByteBuf buf, CustomPayloadEvent.Context context) {
            consumer.accept(decoder.apply(buf), context);
        }
    }

    private final Identifier name;
    private final int protocolVersion;
    private final boolean optional;
    private final Map<Integer, Message<?>> byIndex = new ConcurrentHashMap<>();
    private final Map<Identifier, Message<?>> byType = new ConcurrentHashMap<>();

    private SimpleChannel(Identifier name, int protocolVersion, boolean optional) {
        this.name = name;
        this.protocolVersion = protocolVersion;
        this.optional = optional;
    }

    static SimpleChannel create(Identifier name, int protocolVersion, boolean optional) {
        SimpleChannel channel = new SimpleChannel(name, protocolVersion, optional);
        if (CHANNELS.putIfAbsent(name, channel) != null) {
            throw new IllegalArgumentException("Channel " + name + " is already registered");
        }
        return channel;
    }

    /** Starts a message type numbered {@code index}, carrying payloads of {@code type} one way. */
    public <M extends CustomPacketPayload> MessageBuilder<M> messageBuilder(CustomPacketPayload.Type<M> type,
                                                                          int index, NetworkDirection direction) {
        return new MessageBuilder<>(type, index, direction);
    }

    /** Whether the other end of {@code connection} has this channel. */
    public boolean isRemotePresent(Connection connection) {
        return connection.canSendPayload(name);
    }

    /** Writes the message with its encoder and sends it down {@code connection}, in its own direction only. */
    public void send(Object message, Connection connection) {
        Message<?> kind = message instanceof CustomPacketPayload payload ? byType.get(payload.type().id()) : null;
        if (kind == null) {
            throw new IllegalArgumentException("Channel " + name + " has no message for " + message);
        }
        if (kind.direction().flow() != connection.getSending()) {
            throw new IllegalStateException("Message " + message + " of " + name + " is " + kind.direction()
                    + " and cannot be sent " + connection.getSending());
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        buf.writeVarInt(kind.index());
        kind.encode(message, buf);
        byte[] data = new byte[buf.readableBytes()];
        buf.readBytes(data);
        connection.send(connection.getSending() == PacketFlow.CLIENTBOUND
                ? new ClientboundCustomPayloadPacket(name, data)
                : new ServerboundCustomPayloadPacket(name, data));
    }

    /** A packet of this channel arrived at an end receiving {@code flow}; on that side's main thread. */
    private void receive(PacketFlow flow, RegistryFriendlyByteBuf data, @Nullable ServerPlayer sender) {
        int index = data.readVarInt();
        Message<?> kind = byIndex.get(index);
        if (kind == null || kind.direction().flow() != flow) {
            throw new DecoderException("Channel " + name + " has no " + flow + " message number " + index);
        }
        // The consumers run at once: the connection hands packets over on the main thread.
        kind.handle(data, new CustomPayloadEvent.Context(sender));
        if (data.readableBytes() > 0) {
            throw new DecoderException("Message " + index + " of " + name + " was larger than expected, "
                    + data.readableBytes() + " bytes extra");
        }
    }

    @Override
    public String toString() {
        return "SimpleChannel[" + name + " v" + protocolVersion + (optional ? ", optional" : "") + "]";
    }

    /** Collects one message type's codec and consumer; add() registers it. */
    public final class MessageBuilder<M extends CustomPacketPayload> {
        private final CustomPacketPayload.Type<M> type;
        private final int index;
        private final NetworkDirection direction;
        private BiConsumer<M, RegistryFriendlyByteBuf> encoder;
        private Function<RegistryFriendlyByteBuf, M> decoder;
        private BiConsumer<M, CustomPayloadEvent.Context> consumer;

        private MessageBuilder(CustomPacketPayload.Type<M> type, int index, NetworkDirection direction) {
            this.type = type;
            this.index = index;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, RegistryFriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<RegistryFriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The consumer runs on the main thread of the side that receives the message. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, CustomPayloadEvent.Context> consumer) {
            // The consumer is stored as given and then called directly by the receiving hook.
            // Forge wraps it so that the work is queued onto the main thread and the packet is
            // marked handled.
            this.consumer = consumer;
            return this;
        }

        public void add() {
            Message<M> message = new Message<>(index, direction, Objects.requireNonNull(encoder, "encoder"),
                    Objects.requireNonNull(decoder, "decoder"), Objects.requireNonNull(consumer, "consumer"));
            if (byIndex.putIfAbsent(index, message) != null) {
                throw new IllegalArgumentException("Message number " + index + " of " + name + " is taken");
            }
            if (byType.putIfAbsent(type.id(), message) != null) {
                byIndex.remove(index);
                throw new IllegalArgumentException("Payload " + type.id() + " already has a message in " + name);
            }
        }
    }
}
