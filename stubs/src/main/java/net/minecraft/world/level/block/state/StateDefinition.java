// Stand-in for Minecraft's StateDefinition: every state of one block, built from its properties.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S extends StateHolder<O, S>> {
    private final O owner;
    private final Map<String, Property<?>> propertiesByName;
    private final List<S> states;
    private final Map<Map<Property<?>, Comparable<?>>, S> byValues;

    /** Makes one state of the owner from its property values. */
    @FunctionalInterface
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        Map<String, Property<?>> names = new LinkedHashMap<>();
        for (Property<?> property : properties) {
            names.put(property.getName(), property);
        }
        this.propertiesByName = names;
        // Every combination of values, the first value of each property first.
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> property : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> grown = new LinkedHashMap<>(combo);
                    grown.put(property, value);
                    next.add(grown);
                }
            }
            combos = next;
        }
        List<S> all = new ArrayList<>();
        Map<Map<Property<?>, Comparable<?>>, S> index = new HashMap<>();
        for (Map<Property<?>, Comparable<?>> combo : combos) {
            Map<Property<?>, Comparable<?>> frozen = java.util.Collections.unmodifiableMap(combo);
            S state = factory.create(owner, frozen);
            state.definition = this;
            all.add(state);
            index.put(frozen, state);
        }
        this.states = List.copyOf(all);
        this.byValues = index;
    }

    S lookup(Map<Property<?>, Comparable<?>> values) {
        S state = byValues.get(values);
        if (state == null) {
            throw new IllegalStateException("No state of " + owner + " with " + values);
        }
        return state;
    }

    public O getOwner() {
        return owner;
    }

    /** The first state: every property at its first value. */
    public S any() {
        return states.get(0);
    }

    public List<S> getPossibleStates() {
        return states;
    }

    public Collection<Property<?>> getProperties() {
        return propertiesByName.values();
    }

    public Optional<Property<?>> getProperty(String name) {
        return Optional.ofNullable(propertiesByName.get(name));
    }

    public static final class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /**
         * Only a repeated name is rejected here; Minecraft's builder also rejects a name with
         * characters other than lowercase letters, digits and underscores, and a property with
         * fewer than two values.
         */
        public Builder<O, S> add(Property<?>... added) {
            for (Property<?> property : added) {
                if (properties.containsKey(property.getName())) {
                    throw new IllegalArgumentException(owner + " has property " + property.getName() + " twice");
                }
                properties.put(property.getName(), property);
            }
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            return new StateDefinition<>(owner, List.copyOf(properties.values()), factory);
        }
    }
}
