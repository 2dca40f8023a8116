// Stand-in for Minecraft's Registry: values by id, in registration order.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public interface Registry<T> extends Iterable<T> {
    Optional<T> getOptional(Identifier id);

    @Nullable
    Identifier getKey(T value);

    Set<Identifier> keySet();

    default boolean containsKey(Identifier id) {
        return keySet().contains(id);
    }

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        ((MappedRegistry<V>) registry).register(id, value);
        return value;
    }
}
