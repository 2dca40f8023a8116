// Stand-in for Minecraft's ParticleStatus: how many particles the player chose to see.
package net.minecraft.server.level;

public enum ParticleStatus {
    ALL,
    DECREASED,
    MINIMAL
}
