// Stand-in for Fabric API's PayloadTypeRegistry: which payload types may travel in play, each way, and the codec each is written and read with.
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public final class PayloadTypeRegistry<B extends RegistryFriendlyByteBuf> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND_PLAY =
            new PayloadTypeRegistry<>("clientbound play");
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND_PLAY =
            new PayloadTypeRegistry<>("serverbound play");

    private final String name;
    private final Map<Identifier, CustomPacketPayload.TypeAndCodec<? super B, ?>> types = new LinkedHashMap<>();

    private PayloadTypeRegistry(String name) {
        this.name = name;
    }

    /** Payloads the server sends to the client during play. */
    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() {
        return CLIENTBOUND_PLAY;
    }

    /** Payloads the client sends to the server during play. */
    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() {
        return SERVERBOUND_PLAY;
    }

    /** Registers a type with its codec; each id once. */
    public synchronized <T extends CustomPacketPayload> CustomPacketPayload.TypeAndCodec<? super B, T> register(
            CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        if (types.containsKey(type.id())) {
            throw new IllegalArgumentException("Packet type " + type.id() + " is already registered (" + name + ")");
        }
        CustomPacketPayload.TypeAndCodec<? super B, T> entry = new CustomPacketPayload.TypeAndCodec<>(type, codec);
        types.put(type.id(), entry);
        return entry;
    }

    @Nullable
    public synchronized CustomPacketPayload.TypeAndCodec<? super B, ?> get(Identifier id) {
        return types.get(id);
    }

    @Nullable
    public CustomPacketPayload.TypeAndCodec<? super B, ?> get(CustomPacketPayload.Type<?> type) {
        return get(type.id());
    }

    @Override
    public String toString() {
        return name;
    }
}
