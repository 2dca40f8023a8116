// Stand-in for Minecraft's RegistryFriendlyByteBuf: a FriendlyByteBuf that can name registry entries.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/**
 * Holds no registry access, unlike the game's, whose constructor also takes a RegistryAccess.
 */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
