// Stand-in for Minecraft's FeatureFlags: the feature sets the game knows.
package net.minecraft.world.flag;

public final class FeatureFlags {
    /** Features every world has. */
    public static final FeatureFlagSet VANILLA_SET = FeatureFlagSet.of("vanilla");
    public static final FeatureFlagSet DEFAULT_FLAGS = VANILLA_SET;

    private FeatureFlags() {
    }
}
