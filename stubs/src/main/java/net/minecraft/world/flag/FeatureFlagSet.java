// Stand-in for Minecraft's FeatureFlagSet: a set of enabled game features, by name.
package net.minecraft.world.flag;

import java.util.Set;

/**
 * Holds flag names as strings, unlike Minecraft's bit mask of registered feature flags.
 */
public record FeatureFlagSet(Set<String> flags) {
    public FeatureFlagSet {
        flags = Set.copyOf(flags);
    }

    public static FeatureFlagSet of(String... names) {
        return new FeatureFlagSet(Set.of(names));
    }

    public boolean contains(String flag) {
        return flags.contains(flag);
    }

    public boolean isSubsetOf(FeatureFlagSet other) {
        return other.flags.containsAll(flags);
    }
}
