// Stand-in for NeroLandCore's RegistrationProvider: registers a mod's entries into one registry (Fabric: at once; Forge and NeoForge: when the registration event fires on the bus attach bound).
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
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.neoforged.bus.api.IEventBus;

public final class RegistrationProvider<T> {
    private static final Map<String, RegistrationProvider<?>> PROVIDERS = new ConcurrentHashMap<>();
    /** Set by the host when the running loader registers through events: entries then wait for them. */
    private static volatile boolean onEvents;
    /** The mod bus attach bound; providers made later are bound to it too. */
    private static volatile Object attachedBus;

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final List<RegistryEntry<? extends T>> entries = new ArrayList<>();
    private final List<Pending<? extends T>> pending = new ArrayList<>();
    private boolean attached;

    /** An entry made but not yet registered: it waits for its registry's event. */
    private record Pending<I>(RegistryEntry<I> entry, Function<Identifier, ? extends I> factory) {
        void registerOn(net.minecraftforge.registries.RegisterEvent event,
                        ResourceKey<? extends Registry<? super I>> key) {
            event.register(cast(key), entry.getId(), this::make);
        }

        void registerOn(net.neoforged.neoforge.registries.RegisterEvent event,
                        ResourceKey<? extends Registry<? super I>> key) {
            event.register(cast(key), entry.getId(), this::make);
        }

        private I make() {
            I value = factory.apply(entry.getId());
            entry.bind(value);
            return value;
        }

        @SuppressWarnings("unchecked")
        private ResourceKey<? extends Registry<I>> cast(ResourceKey<? extends Registry<? super I>> key) {
            return (ResourceKey<? extends Registry<I>>) (ResourceKey<?>) key;
        }
    }

    private RegistrationProvider(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    /** The one provider of {@code modId}'s entries in {@code registry}. */
    @SuppressWarnings("unchecked")
    public static <T> RegistrationProvider<T> get(ResourceKey<? extends Registry<T>> registry, String modId) {
        RegistrationProvider<T> provider = (RegistrationProvider<T>) PROVIDERS.computeIfAbsent(
                registry.identifier() + "|" + modId, k -> new RegistrationProvider<>(registry, modId));
        Object bus = attachedBus;
        if (bus != null) {
            provider.bind(bus);
        }
        return provider;
    }

    /**
     * The host's side, before the mod is created: the running loader (Forge, NeoForge) fills its
     * registries through a registration event, so entries wait for {@link #attach} and that event.
     */
    public static void registerOnEvents() {
        onEvents = true;
    }

    /**
     * Binds every provider made so far to the loader's mod bus: a Forge {@code BusGroup} or a
     * NeoForge {@code IEventBus}. Each provider's waiting entries are made and registered, in the
     * order they were registered, when the registration event for its registry fires there.
     */
    public static void attach(Object bus) {
        if (!(bus instanceof BusGroup) && !(bus instanceof IEventBus)) {
            throw new IllegalArgumentException("Not a mod bus: " + bus);
        }
        attachedBus = bus;
        for (RegistrationProvider<?> provider : PROVIDERS.values()) {
            provider.bind(bus);
        }
    }

    private synchronized void bind(Object bus) {
        if (attached) {
            return;
        }
        attached = true;
        if (bus instanceof BusGroup group) {
            net.minecraftforge.registries.RegisterEvent.getBus(group).addListener(event -> {
                if (event.getRegistryKey().equals(registryKey)) {
                    drain().forEach(p -> p.registerOn(event, registryKey));
                }
            });
        } else {
            ((IEventBus) bus).addListener(net.neoforged.neoforge.registries.RegisterEvent.class, event -> {
                if (event.getRegistryKey().equals(registryKey)) {
                    drain().forEach(p -> p.registerOn(event, registryKey));
                }
            });
        }
    }

    private synchronized List<Pending<? extends T>> drain() {
        List<Pending<? extends T>> out = List.copyOf(pending);
        pending.clear();
        return out;
    }

    public String getNamespace() {
        return namespace;
    }

    public ResourceKey<? extends Registry<T>> getRegistryKey() {
        return registryKey;
    }

    /**
     * Makes the value from its id ({@code <namespace>:<name>}) and registers it in the built-in
     * registry straight away; on a loader that registers through events, when that event fires.
     */
    public <I extends T> RegistryEntry<I> register(String name, Function<Identifier, ? extends I> factory) {
        Identifier id = Identifier.fromNamespaceAndPath(namespace, name);
        RegistryEntry<I> entry = new RegistryEntry<>(id);
        if (onEvents) {
            synchronized (this) {
                pending.add(new Pending<>(entry, factory));
            }
        } else {
            I value = factory.apply(id);
            MappedRegistry<T> registry = BuiltInRegistries.byKey(registryKey);
            Registry.register(registry, id, value);
            entry.bind(value);
        }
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
        private volatile T value;

        RegistryEntry(Identifier id) {
            this.id = id;
        }

        void bind(T value) {
            this.value = value;
        }

        /** The value; asking before its registry's event has registered it is an error. */
        @Override
        public T get() {
            T v = value;
            if (v == null) {
                throw new IllegalStateException("Registry entry not present yet: " + id);
            }
            return v;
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
