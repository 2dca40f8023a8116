// Stand-in for Fabric API's ClientPlayConnectionEvents: the client's play connection ending, fired on the client's main thread when it leaves or is dropped by the server.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

/**
 * Only DISCONNECT exists in this stub, while Fabric API's class also offers INIT and JOIN.
 */
public final class ClientPlayConnectionEvents {
    public static final Event<Disconnect> DISCONNECT = EventFactory.createArrayBacked(Disconnect.class,
            listeners -> (handler, client) -> {
                for (Disconnect listener : listeners) {
                    listener.onPlayDisconnect(handler, client);
                }
            });

    static {
        ClientPacketListener.addHook(new ClientPacketListener.Hook() {
            @Override
            public void disconnected(ClientPacketListener listener) {
                DISCONNECT.invoker().onPlayDisconnect(listener, Minecraft.getInstance());
            }
        });
    }

    private ClientPlayConnectionEvents() {
    }

    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(ClientPacketListener handler, Minecraft client);
    }
}
