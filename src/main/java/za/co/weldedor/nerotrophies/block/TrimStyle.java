/*
 * Six trim silhouettes, each serialised as its lowercase name, so the cabinet can use them as the
 * value of its TRIM block state property.
 */
package za.co.weldedor.nerotrophies.block;

/** The trim silhouette of a cabinet. */
public enum TrimStyle implements net.minecraft.util.StringRepresentable {
  PLATE("plate"),
  ORBITAL("orbital"),
  LAUREL("laurel"),
  WILD("wild"),
  NEON("neon"),
  PRISM("prism");

  private final String name;

  TrimStyle(String name) {
    this.name = name;
  }

  @Override
  public String getSerializedName() {
    return name;
  }
}
