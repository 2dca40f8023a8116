package za.co.weldedor.nerotrophies.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/** Item to finish resolution: the finish materials, then any vanilla dye into its accent finish. */
public final class FinishRules {
  /**
   * Keys must match the item's registry id string exactly, as produced by getKey(...).toString().
   */
  private static final java.util.Map<String, String> MATERIALS = java.util.Map.of(
      "nerolandcore:nero_alloy_ingot", "weldedor:nero_alloy",
      "nerolandcore:starsteel_ingot", "weldedor:starsteel",
      "nerolandcore:void_crystal", "weldedor:void_crystal",
      "nerolandcore:plasma_glass", "weldedor:plasma_glass");

  private FinishRules() {}

  /** The finish an item would set, or empty when it isn't a finish material. */
  public static java.util.Optional<Identifier> finishFor(ItemStack stack) {
    if (stack.isEmpty()) {
      return java.util.Optional.empty();
    }
    return finishFor(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
  }

  /**
   * The material map is checked before dyes. Example: "minecraft:red_dye" gives colour "red" and
   * finish "weldedor:accent/red". A "minecraft:*_dye" id whose middle is not a DyeColor name gives
   * empty, as does an id that fails to parse.
   */
  public static java.util.Optional<Identifier> finishFor(String itemId) {
    String material = MATERIALS.get(itemId);
    if (material != null) {
      return java.util.Optional.ofNullable(Identifier.tryParse(material));
    }
    if (itemId.startsWith("minecraft:") && itemId.endsWith("_dye")) {
      String colour = itemId.substring("minecraft:".length(), itemId.length() - "_dye".length());
      for (net.minecraft.world.item.DyeColor dye : net.minecraft.world.item.DyeColor.values()) {
        if (dye.getSerializedName().equals(colour)) {
          return java.util.Optional.ofNullable(Identifier.tryParse("weldedor:accent/" + colour));
        }
      }
    }
    return java.util.Optional.empty();
  }
}
