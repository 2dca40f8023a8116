// Stand-in for Minecraft's SignTextSlot: the front or back face of a sign.
package net.minecraft.world.level.block.entity;

public enum SignTextSlot {
    FRONT,
    BACK
}
