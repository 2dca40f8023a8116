/*
 * Registers three data component types: a trophy's stamp, and two identifier-valued components for
 * the finish and for a trophy book's selection. Each one has a persistent codec, so the value is
 * saved with the stack, and a stream codec, so it is synced to clients. Registration happens on
 * class load; init() only triggers it.
 */
package za.co.weldedor.nerotrophies.registry;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;

import za.co.weldedor.nerolandcore.registry.RegistrationProvider;
import za.co.weldedor.nerolandcore.registry.RegistrationProvider.RegistryEntry;
import za.co.weldedor.nerotrophies.component.TrophyStamp;

/**
 * Custom data components. {@link #TROPHY} carries a trophy's stamp; {@link #FINISH} holds the
 * trophy's finish id.
 */
public final class ModDataComponents {
    public static final RegistrationProvider<DataComponentType<?>> COMPONENTS =
            RegistrationProvider.get(Registries.DATA_COMPONENT_TYPE, "nerotrophies");

    /**
     * Saving and syncing both go through TrophyStamp's own CODEC and STREAM_CODEC pair.
     */
    public static final RegistryEntry<DataComponentType<TrophyStamp>> TROPHY =
            COMPONENTS.register(TrophyIds.COMPONENT_TROPHY, id -> DataComponentType.<TrophyStamp>builder()
                    .persistent(TrophyStamp.CODEC)
                    .networkSynchronized(TrophyStamp.STREAM_CODEC)
                    .build());

    /**
     * Built exactly like BOOK_SELECTION, with the same value type and codecs. Only the registered
     * name differs, so the two are separate components that can coexist on one stack.
     */
    public static final RegistryEntry<DataComponentType<Identifier>> FINISH =
            COMPONENTS.register(TrophyIds.COMPONENT_FINISH, id -> DataComponentType.<Identifier>builder()
                    .persistent(Identifier.CODEC)
                    .networkSynchronized(Identifier.STREAM_CODEC)
                    .build());

    /** The selection stored on a trophy book. */
    public static final RegistryEntry<DataComponentType<Identifier>> BOOK_SELECTION =
            COMPONENTS.register(TrophyIds.COMPONENT_BOOK_SELECTION, id -> DataComponentType.<Identifier>builder()
                    .persistent(Identifier.CODEC)
                    .networkSynchronized(Identifier.STREAM_CODEC)
                    .build());

    private ModDataComponents() {
    }

    public static void init() {
    }
}
