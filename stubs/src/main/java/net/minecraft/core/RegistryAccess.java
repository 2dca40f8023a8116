// Stand-in for Minecraft's RegistryAccess: the registries a level or server can look things up in.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    /** The built-in registries, which are all the registries the stand-ins have. */
    RegistryAccess BUILTIN = new RegistryAccess() {
        @Override
        public <T> Optional<? extends HolderLookup.RegistryLookup<T>> lookup(
                ResourceKey<? extends Registry<? extends T>> key) {
            return HolderLookup.Provider.builtIn().lookup(key);
        }
    };
}
