package za.co.weldedor.nerotrophies.platform;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * Loader-specific networking.
 */
public interface NetworkPlatform {

    /**
     * Sends {@code payload} to the given player.
     *
     * @return whether the payload was sent
     */
    boolean sendToPlayer(ServerPlayer player, CustomPacketPayload payload);

    /**
     * Sends {@code payload} from the client to the connected server.
     */
    void sendToServer(CustomPacketPayload payload);
}
