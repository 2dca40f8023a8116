// Stand-in for Minecraft's GameRule: one named world rule with its default.
package net.minecraft.world.level.gamerules;

public record GameRule<T>(String id, T defaultValue) {
}
