// Stand-in for Forge's ChannelBuilder: names a network channel, its protocol version and whether the other side may lack it, then builds it.
package net.minecraftforge.network;

import net.minecraft.resources.Identifier;

public final class ChannelBuilder {
    private final Identifier name;
    private int protocolVersion;
    private boolean optional;

    private ChannelBuilder(Identifier name) {
        this.name = name;
    }

    public static ChannelBuilder named(Identifier name) {
        return new ChannelBuilder(name);
    }

    /**
     * The version is kept only for toString in SimpleChannel; Forge checks it against the peer's
     * version for the channel.
     */
    public ChannelBuilder networkProtocolVersion(int version) {
        this.protocolVersion = version;
        return this;
    }

    /** A peer without this channel may still connect. */
    public ChannelBuilder optional() {
        this.optional = true;
        return this;
    }

    /** The channel, registered under its name; a name is registered once. */
    public SimpleChannel simpleChannel() {
        return SimpleChannel.create(name, protocolVersion, optional);
    }
}
