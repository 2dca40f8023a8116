package za.co.weldedor.nerotrophies.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

import za.co.weldedor.nerotrophies.registry.TrophyIds;

/**
 * Declarative manifest of the trophy network payloads, in both directions.
 * The payloads themselves are declared by {@link TrophyPayloads}.
 */
public final class TrophyNetwork {
    /**
     * Channel name shared by both directions.
     */
    public static final String CHANNEL = "main";

    /** Protocol version of the channel. */
    public static final String PROTOCOL_VERSION = "1";

    /** One clientbound entry: the payload type, its codec and its client handler. */
    public record Clientbound<T extends CustomPacketPayload>(
        CustomPacketPayload.Type<T> type,
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
        Consumer<T> handler
    ) {}

    /** One serverbound entry: the payload type, its codec and its server handler. */
    public record Serverbound<T extends CustomPacketPayload>(
        CustomPacketPayload.Type<T> type,
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
        BiConsumer<T, ServerPlayer> handler
    ) {}

    /**
     * Filled only through clientbound()/serverbound() during declaration; no guard against
     * registering the same type twice.
     */
    private static final List<Clientbound<?>> CLIENTBOUND = new ArrayList<>();
    private static final List<Serverbound<?>> SERVERBOUND = new ArrayList<>();
    private static final AtomicBoolean DECLARED = new AtomicBoolean();

    private TrophyNetwork() {}

    /** Creates a payload type whose id is built through {@code TrophyIds}. */
    public static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> type(String name) {
        // The id comes from TrophyIds.id(name), so names must be unique across both directions.
        return new CustomPacketPayload.Type<>(TrophyIds.id(name));
    }

    /** Register a clientbound payload. */
    public static <T extends CustomPacketPayload> void clientbound(
        CustomPacketPayload.Type<T> type,
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
        Consumer<T> handler
    ) {
        // Appended, so declaration order is kept.
        CLIENTBOUND.add(new Clientbound<>(type, codec, handler));
    }

    /** Register a serverbound payload. */
    public static <T extends CustomPacketPayload> void serverbound(
        CustomPacketPayload.Type<T> type,
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
        BiConsumer<T, ServerPlayer> handler
    ) {
        SERVERBOUND.add(new Serverbound<>(type, codec, handler));
    }

    /** The clientbound manifest, in declaration order. */
    public static List<Clientbound<?>> clientbound() {
        // Read-only view of the live list, so later registrations show through it.
        return Collections.unmodifiableList(CLIENTBOUND);
    }

    /** The serverbound manifest, in declaration order. */
    public static List<Serverbound<?>> serverbound() {
        return Collections.unmodifiableList(SERVERBOUND);
    }

    /** Whether any payload has been registered. */
    public static boolean hasPayloads() {
        // False until something has been registered, e.g. before init().
        return !CLIENTBOUND.isEmpty() || !SERVERBOUND.isEmpty();
    }

    /** Fill the manifest, at most once. */
    public static void init() {
        // compareAndSet lets only the first caller run declare(); later calls return at once.
        if (DECLARED.compareAndSet(false, true)) {
            TrophyPayloads.declare();
        }
    }
}
