/*
 * Registers the five block entity types in the nerotrophies namespace, each pairing a block entity
 * constructor with the one block from ModBlocks that may host it. The static fields register in
 * textual order when the class initialises, which is why the empty init() is enough to trigger
 * them. Each factory lambda reads its block through get(), so that block entry must already be
 * registered when the lambda runs.
 */
package za.co.weldedor.nerotrophies.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;

import za.co.weldedor.nerolandcore.registry.BlockEntityTypeCompat;
import za.co.weldedor.nerolandcore.registry.RegistrationProvider;
import za.co.weldedor.nerolandcore.registry.RegistrationProvider.RegistryEntry;
import za.co.weldedor.nerotrophies.blockentity.CabinetBlockEntity;
import za.co.weldedor.nerotrophies.blockentity.PedestalBlockEntity;
import za.co.weldedor.nerotrophies.blockentity.PlaqueBlockEntity;
import za.co.weldedor.nerotrophies.blockentity.TrophyBlockEntity;

public final class ModBlockEntities {
    /**
     * Provider for the block entity type registry under nerotrophies; every field below registers
     * through it.
     */
    public static final RegistrationProvider<BlockEntityType<?>> BLOCK_ENTITIES =
            RegistrationProvider.get(Registries.BLOCK_ENTITY_TYPE, "nerotrophies");

    public static final RegistryEntry<BlockEntityType<TrophyBlockEntity>> TROPHY =
            BLOCK_ENTITIES.register(TrophyIds.TROPHY, id -> BlockEntityTypeCompat.create(
                    TrophyBlockEntity::new, ModBlocks.TROPHY.get()));

    public static final RegistryEntry<BlockEntityType<PedestalBlockEntity>> DISPLAY_PEDESTAL =
            BLOCK_ENTITIES.register(TrophyIds.DISPLAY_PEDESTAL, id -> BlockEntityTypeCompat.create(
                    PedestalBlockEntity::new, ModBlocks.DISPLAY_PEDESTAL.get()));

    public static final RegistryEntry<BlockEntityType<CabinetBlockEntity>> TROPHY_CABINET =
            BLOCK_ENTITIES.register(TrophyIds.TROPHY_CABINET, id -> BlockEntityTypeCompat.create(
                    CabinetBlockEntity::new, ModBlocks.TROPHY_CABINET.get()));

    /**
     * Uses the same CabinetBlockEntity class as TROPHY_CABINET, but builds instances through
     * CabinetBlockEntity::wall and binds them to WALL_CABINET. One class therefore backs two
     * distinct types, one per block.
     */
    public static final RegistryEntry<BlockEntityType<CabinetBlockEntity>> WALL_CABINET =
            BLOCK_ENTITIES.register(TrophyIds.WALL_CABINET, id -> BlockEntityTypeCompat.create(
                    CabinetBlockEntity::wall, ModBlocks.WALL_CABINET.get()));

    public static final RegistryEntry<BlockEntityType<PlaqueBlockEntity>> TROPHY_PLAQUE =
            BLOCK_ENTITIES.register(TrophyIds.TROPHY_PLAQUE, id -> BlockEntityTypeCompat.create(
                    PlaqueBlockEntity::new, ModBlocks.TROPHY_PLAQUE.get()));

    private ModBlockEntities() {
    }

    /**
     * Empty on purpose: calling it forces class initialisation and nothing else.
     */
    public static void init() {
        // Calling this loads the class, which registers the entries above.
    }
}
