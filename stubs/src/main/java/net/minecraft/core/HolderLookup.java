// Stand-in for Minecraft's HolderLookup: registry lookups, and the provider that hands them out.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> extends HolderGetter<T> {
    /** Every registered value with its key. */
    Stream<Holder.Reference<T>> listElements();

    /** The lookup of one registry. */
    interface RegistryLookup<T> extends HolderLookup<T> {
        ResourceKey<? extends Registry<? extends T>> key();
    }

    /** Hands out registry lookups; the built-in one serves the built-in registries. */
    interface Provider {
        <T> Optional<? extends RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key);

        default <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            return this.<T>lookup(key).orElseThrow(() -> new IllegalStateException("Registry "
                    + key.identifier() + " not found"));
        }

        default <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) {
            return RegistryOps.create(ops, this);
        }

        /** Looks up the built-in registries. */
        static Provider builtIn() {
            return BuiltIn.INSTANCE;
        }
    }

    /** The built-in registries as lookups. */
    final class BuiltIn implements Provider {
        static final BuiltIn INSTANCE = new BuiltIn();

        private BuiltIn() {
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> Optional<? extends RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
            MappedRegistry<T> registry;
            try {
                registry = (MappedRegistry<T>) BuiltInRegistries.byKey((ResourceKey) key);
            } catch (IllegalArgumentException missing) {
                return Optional.empty();
            }
            return Optional.of(new RegistryLookup<T>() {
                @Override
                public ResourceKey<? extends Registry<? extends T>> key() {
                    return key;
                }

                @Override
                public Optional<Holder.Reference<T>> get(ResourceKey<T> id) {
                    // Each call wraps the value in a new Reference record, so two lookups of one
                    // key are equal but not the same object, whereas real registries hand out one
                    // shared reference per entry.
                    return registry.getOptional(id.identifier()).map(v -> new Holder.Reference<>(id, v));
                }

                @Override
                public Stream<Holder.Reference<T>> listElements() {
                    return registry.keySet().stream().map(id -> new Holder.Reference<>(
                            ResourceKey.create((ResourceKey<? extends Registry<T>>) (ResourceKey) key, id),
                            registry.getValue(id)));
                }
            });
        }
    }
}
