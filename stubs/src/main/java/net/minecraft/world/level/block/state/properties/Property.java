// Stand-in for Minecraft's Property: one named, finite value set a block state can carry.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

/**
 * Equality here is by identity, unlike Minecraft, where two properties with the same name and
 * value class compare equal.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return valueClass;
    }

    /** Every value this property can take, in order. */
    public abstract List<T> getPossibleValues();

    /** The value's name as written in block-state data. */
    public abstract String getName(T value);

    /** The value with this name, if any. */
    public Optional<T> getValue(String name) {
        for (T value : getPossibleValues()) {
            if (getName(value).equals(name)) {
                return Optional.of(value);
            }
        }
        return Optional.empty();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + name + ", values=" + getPossibleValues() + "}";
    }
}
