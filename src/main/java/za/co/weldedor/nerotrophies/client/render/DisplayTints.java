/*
 * Supplies three block tint layers for the display blocks: index 0 is finish, 1 is trophy tier and
 * 2 is trim accent. colorInWorld finds the display block entity at the tinted position, while
 * color(state) passes null to get the defaults. colour switches on the index: the finish and
 * accent values have opaque alpha added, and tier colours are returned as they are.
 */
package za.co.weldedor.nerotrophies.client.render;

import java.util.List;
import java.util.Set;

import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.palette.Finish;
import za.co.weldedor.nerolandcore.palette.PaletteRegistry;
import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.block.Trims;
import za.co.weldedor.nerotrophies.blockentity.CabinetBlockEntity;
import za.co.weldedor.nerotrophies.blockentity.DisplayBlockEntity;
import za.co.weldedor.nerotrophies.blockentity.PedestalBlockEntity;
import za.co.weldedor.nerotrophies.blockentity.SlotView;
import za.co.weldedor.nerotrophies.registry.ModBlocks;

/**
 * Block tint sources for the display blocks: finish, trophy tier and trim accent, read from
 * the block entity at the tinted position.
 */
public final class DisplayTints implements BlockTintSource {
    /**
     * The index selects the case in colour, so these three are the only sources.
     */
    public static final DisplayTints FINISH = new DisplayTints(0);
    public static final DisplayTints TIER = new DisplayTints(1);
    public static final DisplayTints ACCENT = new DisplayTints(2);

    private final int index;

    private DisplayTints(int index) {
        this.index = index;
    }

    /** The display blocks the sources attach to. */
    public static Block[] blocks() {
        // Builds a new array on each call.
        return new Block[] {
                ModBlocks.DISPLAY_PEDESTAL.get(), ModBlocks.TROPHY_CABINET.get(),
                ModBlocks.WALL_CABINET.get(), ModBlocks.TROPHY_PLAQUE.get(),
        };
    }

    public static List<DisplayTints> sources() {
        return List.of(FINISH, TIER, ACCENT);
    }

    /** One source's colour as ARGB, with {@code be} null for the default tints. */
    public static int colour(int index, @Nullable DisplayBlockEntity be) {
        return switch (index) {
            // Falls back to the default finish when the block entity has no finish id or the
            // registry has no finish for it.
            case 0 -> 0xFF00_0000 | (be == null
                    ? TrophyColours.DEFAULT_FINISH
                    : be.finish().flatMap(PaletteRegistry::getFinish)
                            .map(Finish::rgb).orElse(TrophyColours.DEFAULT_FINISH));
            case 1 -> tierColour(be);
            // Only cabinets carry a trim; any other display uses the accent of the first trim in
            // Trims.ALL.
            case 2 -> 0xFF00_0000 | (be instanceof CabinetBlockEntity cabinet
                    ? Trims.byId(cabinet.trim()).accent() : Trims.ALL.get(0).accent());
            // Any other index gives opaque white.
            default -> 0xFFFFFFFF;
        };
    }

    private static int tierColour(@Nullable DisplayBlockEntity be) {
        if (be == null) return TrophyColours.STEEL_DK;
        // Only slot 0 decides the tier tint; an empty slot or a slot without a tier gives dark
        // steel.
        SlotView view = be.view(0).orElse(null);
        if (view == null || view.tier().isEmpty()) return TrophyColours.STEEL_DK;
        TrophyTier tier = view.tier().get();
        // Pedestals use the tier's glow colour and other displays its base colour. A replica shows
        // dark steel on a pedestal and the REPLICA colour elsewhere.
        if (be instanceof PedestalBlockEntity) {
            return view.replica() ? TrophyColours.STEEL_DK : TrophyColours.glow(tier);
        }
        return view.replica() ? TrophyColours.REPLICA : TrophyColours.base(tier);
    }

    @Nullable
    private static DisplayBlockEntity at(@Nullable BlockAndTintGetter level, @Nullable BlockPos pos) {
        if (level == null || pos == null) return null;
        // Anything that is not a display block entity returns null, so the default tints apply.
        return level.getBlockEntity(pos) instanceof DisplayBlockEntity display ? display : null;
    }

    public int color(BlockState state) {
        return colour(index, null);
    }

    public int colorInWorld(BlockState state, BlockAndTintGetter level, BlockPos pos) {
        return colour(index, at(level, pos));
    }

    public Set<Property<?>> relevantProperties() {
        // No block-state property affects these tints, since they come only from the block entity.
        return Set.of();
    }
}
