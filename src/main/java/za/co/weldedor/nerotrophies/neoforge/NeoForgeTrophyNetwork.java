/*
 * Connects the TrophyNetwork manifest to NeoForge. register adds a mod-bus listener, and when the
 * payload registration event fires, that listener registers every clientbound and serverbound
 * entry on one optional registrar under the manifest's protocol version. Receivers pass the
 * payload to the entry's handler, along with the player for serverbound entries. Sends check the
 * connection's channels first, so peers without a payload are skipped.
 */
package za.co.weldedor.nerotrophies.neoforge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import za.co.weldedor.nerotrophies.network.TrophyNetwork;
import za.co.weldedor.nerotrophies.platform.NetworkPlatform;

/**
 * NeoForge's networking: registers the {@link TrophyNetwork} manifest through the payload registrar
 * and is the {@link NetworkPlatform} that {@code platform.Services} hands out on NeoForge. NeoForge
 * runs every handler on the main thread, which the handlers need.
 *
 * <p>{@link #register} is called from {@link NeroTrophiesNeoForge}'s constructor.
 */
public final class NeoForgeTrophyNetwork implements NetworkPlatform {

    /**
     * Listens for the payload registration event on the mod bus. It fires after the constructor, so
     * the manifest that {@code NeroTrophiesCommon.init()} filled is complete by then.
     */
    public static void register(IEventBus modEventBus) {
        // Only a listener is added here; the registration itself waits for the event.
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, NeoForgeTrophyNetwork::registerPayloads);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Optional: a peer without this mod may still connect; the send methods check first.
        PayloadRegistrar registrar = event.registrar(TrophyNetwork.PROTOCOL_VERSION).optional();
        for (TrophyNetwork.Clientbound<?> entry : TrophyNetwork.clientbound()) {
            registerClientbound(registrar, entry);
        }
        for (TrophyNetwork.Serverbound<?> entry : TrophyNetwork.serverbound()) {
            registerServerbound(registrar, entry);
        }
    }

    /**
     * The method is generic so the wildcard entry's type and codec are bound to the same T for
     * playToClient.
     */
    private static <T extends CustomPacketPayload> void registerClientbound(
            PayloadRegistrar registrar, TrophyNetwork.Clientbound<T> entry) {
        // The handler only reaches client classes when a payload arrives, so registering it is
        // safe on a dedicated server too.
        registrar.playToClient(entry.type(), entry.codec(), (payload, context) -> entry.handler().accept(payload));
    }

    private static <T extends CustomPacketPayload> void registerServerbound(
            PayloadRegistrar registrar, TrophyNetwork.Serverbound<T> entry) {
        // playToServer handlers run for a server-side player, so the cast gives the serverbound
        // handler the ServerPlayer it takes.
        registrar.playToServer(entry.type(), entry.codec(),
                (payload, context) -> entry.handler().accept(payload, (ServerPlayer) context.player()));
    }

    /** Sends only when the player's client has this payload; returns whether it did. */
    @Override
    public boolean sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // A player whose connection is still null gets nothing, and the caller sees false instead
        // of an exception.
        if (player.connection == null || !player.connection.hasChannel(payload.type())) {
            return false;
        }
        PacketDistributor.sendToPlayer(player, payload);
        return true;
    }

    /** Dropped when there is no connection or the server does not have this payload. */
    @Override
    public void sendToServer(CustomPacketPayload payload) {
        // Minecraft.getInstance() is a client class, so this method is for the client only.
        // getConnection() is null outside a world, which drops the payload.
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection != null && connection.hasChannel(payload.type())) {
            ClientPacketDistributor.sendToServer(payload);
        }
    }
}
