/*
 * A fixed, ordered list of trim variants, each pairing a TrimStyle with an RGB accent. Both
 * lookups scan the list in order and treat an unknown id as entry 0, "standard".
 */
package za.co.weldedor.nerotrophies.block;

import java.util.List;

/**
 * The trim variants: a {@link TrimStyle} silhouette with an accent colour. Unknown ids fall
 * back to the first entry.
 */
public final class Trims {
  public record Trim(String id, TrimStyle style, int accent) {}

  /**
   * Order matters: indexOf reports positions in this list, and index 0 is the fallback for both
   * lookups.
   */
  public static final List<Trim> ALL = List.of(
      new Trim("standard", TrimStyle.PLATE, 0x5B6670),
      new Trim("orbital_plasma", TrimStyle.ORBITAL, 0x60D4E8),
      new Trim("orbital_amber", TrimStyle.ORBITAL, 0xFFB347),
      new Trim("laurel_gold", TrimStyle.LAUREL, 0xFFD54A),
      new Trim("laurel_crimson", TrimStyle.LAUREL, 0xD6424A),
      new Trim("laurel_copper", TrimStyle.LAUREL, 0xE48C42),
      new Trim("wild_green", TrimStyle.WILD, 0x78D678),
      new Trim("wild_sand", TrimStyle.WILD, 0xC89858),
      new Trim("wild_teal", TrimStyle.WILD, 0x56CCC4),
      new Trim("neon_pink", TrimStyle.NEON, 0xFF3FA4),
      new Trim("neon_rose", TrimStyle.NEON, 0xE8788E),
      new Trim("prism", TrimStyle.PRISM, 0x9B6BFF));

  private Trims() {}

  /**
   * Example: "laurel_gold" gives the LAUREL entry with its accent; an unknown or null id gives
   * "standard".
   */
  public static Trim byId(String id) {
    for (Trim trim : ALL) {
      if (trim.id().equals(id)) {
        return trim;
      }
    }
    return ALL.get(0);
  }

  /**
   * Example: "wild_teal" gives 8. An unknown id also gives 0, the same as "standard", so a caller
   * cannot tell a miss from the first entry.
   */
  public static int indexOf(String id) {
    for (int i = 0; i < ALL.size(); i++) {
      if (ALL.get(i).id().equals(id)) {
        return i;
      }
    }
    return 0;
  }
}
