// Stand-in for NeroLandCore's RegistrationProvider: registers a mod's entries into one registry (Fabric: at once).
package za.co.weldedor.nerolandcore.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class RegistrationProvider<T> {
    private static final Map<String, RegistrationProvider<?>> PROVIDERS = new ConcurrentHashMap<>();

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final List<RegistryEntry<? extends T>> entries = new ArrayList<>();

    private RegistrationProvider(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    /** The one provider of {@code modId}'s entries in {@code registry}. */
    @SuppressWarnings("unchecked")
    public static <T> RegistrationProvider<T> get(ResourceKey<? extends Registry<T>> registry, String modId) {
        return (RegistrationProvider<T>) PROVIDERS.computeIfAbsent(registry.identifier() + "|" + modId,
                k -> new RegistrationProvider<>(registry, modId));
    }

    public String getNamespace() {
        return namespace;
    }

    public ResourceKey<? extends Registry<T>> getRegistryKey() {
        return registryKey;
    }

    /**
     * Makes the value from its id ({@code <namespace>:<name>}) and registers it in the built-in
     * registry straight away.
     */
    public <I extends T> RegistryEntry<I> register(String name, Function<Identifier, ? extends I> factory) {
        Identifier id = Identifier.fromNamespaceAndPath(namespace, name);
        I value = factory.apply(id);
        MappedRegistry<T> registry = BuiltInRegistries.byKey(registryKey);
        Registry.register(registry, id, value);
        RegistryEntry<I> entry = new RegistryEntry<>(id, value);
        synchronized (entries) {
            entries.add(entry);
        }
        return entry;
    }

    /** Every entry registered through this provider, in order. */
    public Collection<RegistryEntry<? extends T>> getEntries() {
        synchronized (entries) {
            return Collections.unmodifiableList(new ArrayList<>(entries));
        }
    }

    /** One registered value. */
    public static final class RegistryEntry<T> implements Supplier<T> {
        private final Identifier id;
        private final T value;

        RegistryEntry(Identifier id, T value) {
            this.id = id;
            this.value = value;
        }

        @Override
        public T get() {
            return value;
        }

        public Identifier getId() {
            return id;
        }

        @Override
        public String toString() {
            return "RegistryEntry{" + id + "}";
        }
    }
}
