/*
 * Connects the shared TrophyNetwork manifest to Fabric API. registerCommon registers every payload
 * codec and the server receivers, registerClient adds the client receivers, and each receiver
 * unwraps Fabric's context and hands the payload to the entry's handler. Both register methods
 * need the manifest filled, and registerCommon must come before registerClient. The send methods
 * check canSend first, so a peer that never announced a payload is skipped rather than sent data
 * it cannot decode.
 */
package za.co.weldedor.nerotrophies.fabric;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

import za.co.weldedor.nerotrophies.network.TrophyNetwork;
import za.co.weldedor.nerotrophies.platform.NetworkPlatform;

/**
 * Fabric's networking: registers the {@link TrophyNetwork} manifest with Fabric API and is the
 * {@link NetworkPlatform} that {@code platform.Services} hands out on Fabric. Fabric runs every
 * receiver on the main thread, which the handlers need.
 */
public final class FabricTrophyNetwork implements NetworkPlatform {

    /**
     * Both sides: every payload type with its codec, each in its own direction, and the server's
     * receivers. Runs after {@code NeroTrophiesCommon.init()} has filled the manifest.
     */
    public static void registerCommon() {
        // Clientbound types are registered on both sides, because the server needs the codec to
        // encode them and the client needs it to decode them.
        for (TrophyNetwork.Clientbound<?> entry : TrophyNetwork.clientbound()) {
            registerType(entry);
        }
        for (TrophyNetwork.Serverbound<?> entry : TrophyNetwork.serverbound()) {
            registerServerbound(entry);
        }
    }

    /**
     * Client only: the clientbound receivers. Fabric runs every {@code main} entry point before any
     * {@code client} one, so registerCommon has already registered their types.
     */
    public static void registerClient() {
        for (TrophyNetwork.Clientbound<?> entry : TrophyNetwork.clientbound()) {
            registerClientbound(entry);
        }
    }

    /**
     * The type parameter captures the entry's wildcard, so type() and codec() are known to agree
     * on T, as register requires.
     */
    private static <T extends CustomPacketPayload> void registerType(TrophyNetwork.Clientbound<T> entry) {
        PayloadTypeRegistry.clientboundPlay().register(entry.type(), entry.codec());
    }

    private static <T extends CustomPacketPayload> void registerServerbound(TrophyNetwork.Serverbound<T> entry) {
        PayloadTypeRegistry.serverboundPlay().register(entry.type(), entry.codec());
        // The handler gets the sending player from Fabric's context as its second argument.
        ServerPlayNetworking.registerGlobalReceiver(entry.type(),
                (payload, context) -> entry.handler().accept(payload, context.player()));
    }

    private static <T extends CustomPacketPayload> void registerClientbound(TrophyNetwork.Clientbound<T> entry) {
        // The handler only reaches client classes when a payload arrives, so registering it is
        // safe wherever this runs.
        ClientPlayNetworking.registerGlobalReceiver(entry.type(),
                (payload, context) -> entry.handler().accept(payload));
    }

    /** Sends only when the player's client has said it receives this payload; returns whether it did. */
    @Override
    public boolean sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // A false result tells the caller nothing was sent, for example to a client that never
        // registered this payload.
        if (!ServerPlayNetworking.canSend(player, payload.type())) {
            return false;
        }
        ServerPlayNetworking.send(player, payload);
        return true;
    }

    /** Dropped when there is no connection or the server does not receive this payload. */
    @Override
    public void sendToServer(CustomPacketPayload payload) {
        // Nothing is returned, so the caller cannot tell a dropped payload from a sent one.
        if (ClientPlayNetworking.canSend(payload.type())) {
            ClientPlayNetworking.send(payload);
        }
    }
}
