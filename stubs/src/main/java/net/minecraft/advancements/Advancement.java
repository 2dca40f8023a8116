// Stand-in for Minecraft's Advancement: its criteria, all of which must be met.
package net.minecraft.advancements;

import java.util.List;

public record Advancement(List<String> criteria) {
}
