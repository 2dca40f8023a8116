// Stand-in for NeoForge's Dist: which side of the game this process is, the client or a dedicated server.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER;

    /**
     * There is no isDedicatedServer here, unlike NeoForge.
     */
    public boolean isClient() {
        return this == CLIENT;
    }
}
