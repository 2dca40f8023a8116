// Stand-in for NeroLandCore's Finish: one surface finish of the Weldedor palette.
package za.co.weldedor.nerolandcore.palette;

import net.minecraft.resources.Identifier;

/**
 * @param rgb           the colour as 0xRRGGBB
 * @param emissive      whether the finish glows
 * @param emissiveLight the light a glowing finish gives (0 when it does not glow)
 */
public record Finish(Identifier id, int rgb, boolean emissive, int emissiveLight) {
}
