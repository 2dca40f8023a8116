/*
 * Registers the six blocks of the mod when the class initialises; init() is empty and exists only
 * so callers can force that. The trophy and the spotlight get their properties inline. The
 * pedestal, both cabinets and the plaque go through display(), which gives them one shared
 * property set and ties their light level to the block state's GLOW value.
 */
package za.co.weldedor.nerotrophies.registry;

import java.util.function.Function;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.nerolandcore.registry.PropertiesCompat;
import za.co.weldedor.nerolandcore.registry.RegistrationProvider;
import za.co.weldedor.nerolandcore.registry.RegistrationProvider.RegistryEntry;
import za.co.weldedor.nerotrophies.block.DisplayPedestalBlock;
import za.co.weldedor.nerotrophies.block.DisplayProps;
import za.co.weldedor.nerotrophies.block.TrophyBlock;
import za.co.weldedor.nerotrophies.block.TrophyCabinetBlock;
import za.co.weldedor.nerotrophies.block.TrophyPlaqueBlock;
import za.co.weldedor.nerotrophies.block.TrophySpotlightBlock;
import za.co.weldedor.nerotrophies.block.WallCabinetBlock;

public final class ModBlocks {
    public static final RegistrationProvider<Block> BLOCKS =
            RegistrationProvider.get(Registries.BLOCK, "nerotrophies");

    /**
     * Trophy strength is 0.8, lighter than the 1.5 used by display blocks, and it sets no light
     * level. noOcclusion stops it from hiding the faces of adjacent blocks.
     */
    public static final RegistryEntry<Block> TROPHY = BLOCKS.register(TrophyIds.TROPHY, id ->
            new TrophyBlock(PropertiesCompat.block(id)
                    .strength(0.8F)
                    .sound(SoundType.METAL)
                    .noOcclusion()));

    public static final RegistryEntry<Block> DISPLAY_PEDESTAL = display(
            TrophyIds.DISPLAY_PEDESTAL, DisplayPedestalBlock::new);
    public static final RegistryEntry<Block> TROPHY_CABINET = display(
            TrophyIds.TROPHY_CABINET, TrophyCabinetBlock::new);
    public static final RegistryEntry<Block> WALL_CABINET = display(
            TrophyIds.WALL_CABINET, WallCabinetBlock::new);
    public static final RegistryEntry<Block> TROPHY_PLAQUE = display(
            TrophyIds.TROPHY_PLAQUE, TrophyPlaqueBlock::new);

    /**
     * Emits a constant light level of 14, whatever its state.
     */
    public static final RegistryEntry<Block> TROPHY_SPOTLIGHT = BLOCKS.register(
            TrophyIds.TROPHY_SPOTLIGHT, id -> new TrophySpotlightBlock(PropertiesCompat.block(id)
                    .strength(0.8F)
                    .sound(SoundType.METAL)
                    .noOcclusion()
                    .lightLevel(state -> 14)));

    private ModBlocks() {
    }

    /**
     * Registers name with the shared display properties and passes them to factory, such as
     * DisplayPedestalBlock::new, inside the registration lambda.
     */
    private static RegistryEntry<Block> display(String name,
            Function<BlockBehaviour.Properties, Block> factory) {
        return BLOCKS.register(name, id -> factory.apply(
                PropertiesCompat.block(id)
                        .strength(1.5F)
                        .sound(SoundType.METAL)
                        .noOcclusion()
                        .lightLevel(ModBlocks::glow)));
    }

    /**
     * Returns the GLOW value when the state has that property, otherwise 0. A block whose states
     * lack GLOW is therefore dark rather than failing, because getValue on a missing property
     * throws.
     */
    private static int glow(BlockState state) {
        return state.hasProperty(DisplayProps.GLOW) ? state.getValue(DisplayProps.GLOW) : 0;
    }

    /**
     * Empty; calling it loads the class and so registers the fields above.
     */
    public static void init() {
    }
}
