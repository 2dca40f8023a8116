// Stand-in for Minecraft's MappedRegistry: values by id, in registration order.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.jetbrains.annotations.Nullable;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /**
     * Accepts entries at any time, as this stub has no frozen state; the real registry refuses
     * registration once frozen.
     */
    public T register(Identifier id, T value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + key.identifier());
        }
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override
    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    @Nullable
    public T getValue(Identifier id) {
        return byId.get(id);
    }

    @Override
    @Nullable
    public Identifier getKey(T value) {
        return byValue.get(value);
    }

    @Override
    public Set<Identifier> keySet() {
        return byId.keySet();
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
