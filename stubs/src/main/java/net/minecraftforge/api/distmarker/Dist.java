// Stand-in for Forge's Dist: which side of the game this process is, the client or a dedicated server.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
