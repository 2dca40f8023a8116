// Stand-in for Forge's CustomPayloadEvent: a channel message arriving; its Context says who sent it.
package net.minecraftforge.event.network;

import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public final class CustomPayloadEvent {
    private CustomPayloadEvent() {
    }

    /** What a channel's consumer is told besides the message. */
    public static final class Context {
        @Nullable
        private final ServerPlayer sender;

        public Context(@Nullable ServerPlayer sender) {
            this.sender = sender;
        }

        /** The player who sent a message to the server; null for one the client received. */
        @Nullable
        public ServerPlayer getSender() {
            return sender;
        }
    }
}
