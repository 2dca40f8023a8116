/*
 * Turns gallery pieces into real blocks on a server level and snapshots and restores single cells.
 * `capture` records a cell's block state and any block-entity data. `placeBlock` sets the state
 * chosen by `stateOf`. `fill` then writes contents into the block entity that placement created,
 * so it must run after `placeBlock` on the same position. `restore` empties the cell, puts the
 * saved state back and reloads the saved data. Every write goes through `setBlock` with `FLAGS`.
 */
package za.co.weldedor.nerotrophies.gallery;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Clearable;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.entity.SignTextSlot;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.TagValueInput;

import za.co.weldedor.nerolandcore.palette.PaletteRegistry;
import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinition;
import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.block.DisplayProps;
import za.co.weldedor.nerotrophies.block.Trims;
import za.co.weldedor.nerotrophies.blockentity.CabinetBlockEntity;
import za.co.weldedor.nerotrophies.blockentity.DisplayBlockEntity;
import za.co.weldedor.nerotrophies.blockentity.DisplayContents;
import za.co.weldedor.nerotrophies.blockentity.PedestalBlockEntity;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.registry.ModBlocks;

/// Adapts a real [ServerLevel] to the builder's [GalleryWorld] port.
/// Every block change goes through `setBlock` under [#FLAGS] and every
/// capture through the full-metadata save; a restore brings the block
/// entity back through the load path.
public final class GalleryLevel implements GalleryWorld {
    // setBlock flags shared by every block change here.
    static final int FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_SKIP_ALL_SIDEEFFECTS;

    /**
     * The level every read and write targets; its registry access also drives the NBT encoding and
     * decoding of states and block entities.
     */
    private final ServerLevel level;

    public GalleryLevel(ServerLevel level) {
        this.level = level;
    }

    @Override
    public GalleryWorld.Prior capture(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        CompoundTag stateTag = NbtUtils.writeBlockState(state);
        BlockEntity be = level.getBlockEntity(pos);
        // An empty Optional marks a cell that had no block entity, so `restore` knows to skip the
        // load step.
        Optional<CompoundTag> data = be == null
                ? Optional.empty()
                : Optional.of(be.saveWithFullMetadata(level.registryAccess()));
        return new GalleryWorld.Prior(stateTag, data);
    }

    @Override
    public void empty(BlockPos pos) {
        // A display is emptied one non-empty slot at a time through `removeItem`; other
        // `Clearable` entities are wiped whole; any other block entity is left untouched.
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof DisplayBlockEntity display) {
            // Slot by slot, through the display's normal removal path.
            for (int slot = 0; slot < display.size(); slot++) {
                if (!display.getItem(slot).isEmpty()) {
                    display.removeItem(slot);
                }
            }
        } else if (be instanceof Clearable clearable) {
            clearable.clearContent();
        }
    }

    @Override
    public void restore(BlockPos pos, GalleryWorld.Prior prior) {
        // Emptying first takes the current items out through the entity's own removal path before
        // the state is replaced and the saved data loaded over it.
        empty(pos);
        BlockState state = NbtUtils.readBlockState(
                level.registryAccess().lookupOrThrow(Registries.BLOCK), prior.state());
        level.setBlock(pos, state, FLAGS);
        if (prior.blockEntity().isPresent()) {
            BlockEntity be = level.getBlockEntity(pos);
            // If the restored state carries no block entity, the saved data is dropped.
            if (be != null) {
                load(be, prior.blockEntity().get(), level);
                be.setChanged();
                // The data is loaded after `setBlock` has already synced the state. Sending an
                // update with the same old and new state pushes the loaded contents to clients.
                level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
            }
        }
    }

    /**
     * `ProblemReporter.DISCARDING` drops problems met while reading the tag instead of reporting
     * them.
     */
    private static void load(BlockEntity be, CompoundTag tag, ServerLevel level) {
        be.loadWithComponents(
                TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), tag));
    }

    @Override
    public void placeBlock(BlockPos pos, GalleryPiece piece, GalleryFrame frame) {
        level.setBlock(pos, stateOf(piece, frame), FLAGS);
    }

    /// The block state a piece places, turned by the frame.
    BlockState stateOf(GalleryPiece piece, GalleryFrame frame) {
        // Piece kinds are tested in order, and each returns its block at once. Frame-relative
        // faces become world directions through `frame.world`.
        if (piece instanceof GalleryPiece.Solid solid) {
            return switch (solid.mat()) {
                case AIR -> Blocks.AIR.defaultBlockState();
                case FLOOR, BAND -> Blocks.POLISHED_DEEPSLATE.defaultBlockState();
                case RUNNER, CEILING -> Blocks.DEEPSLATE_TILES.defaultBlockState();
                case WALL -> Blocks.DEEPSLATE_BRICKS.defaultBlockState();
                case BASE -> Blocks.CHISELED_DEEPSLATE.defaultBlockState();
            };
        }
        if (piece instanceof GalleryPiece.Spotlight light) {
            return ModBlocks.TROPHY_SPOTLIGHT.get()
                    .defaultBlockState()
                    .setValue(DisplayProps.SPOT_FACING, frame.world(light.face()));
        }
        if (piece instanceof GalleryPiece.Plate plate) {
            return plateBlock(plate);
        }
        if (piece instanceof GalleryPiece.Sign sign) {
            // A standing sign has no horizontal facing, only a 16-step rotation. Multiplying the
            // 2D data value by 4 maps the four horizontal directions onto it: west (1) becomes
            // rotation 4, north (2) becomes 8.
            return sign.wall()
                    ? Blocks.WARPED_WALL_SIGN.defaultBlockState()
                            .setValue(BlockStateProperties.HORIZONTAL_FACING, frame.world(sign.face()))
                    : Blocks.WARPED_SIGN.defaultBlockState()
                            .setValue(BlockStateProperties.ROTATION_16,
                                    frame.world(sign.face()).get2DDataValue() * 4);
        }
        if (piece instanceof GalleryPiece.Trophy trophy) {
            return ModBlocks.TROPHY.get().defaultBlockState()
                    .setValue(DisplayProps.FACING, frame.world(trophy.face()))
                    .setValue(DisplayProps.TIER, tierOf(trophy.stamp()))
                    .setValue(DisplayProps.REPLICA, trophy.stamp().token() == TrophyStamp.UNSTAMPED);
        }
        if (piece instanceof GalleryPiece.Pedestal pedestal) {
            return ModBlocks.DISPLAY_PEDESTAL.get()
                    .defaultBlockState()
                    .setValue(DisplayProps.FACING, frame.world(pedestal.face()));
        }
        if (piece instanceof GalleryPiece.Cabinet cabinet) {
            boolean wall = cabinet.wall();
            return (wall ? ModBlocks.WALL_CABINET : ModBlocks.TROPHY_CABINET).get()
                    .defaultBlockState()
                    .setValue(DisplayProps.FACING, frame.world(cabinet.face()))
                    .setValue(DisplayProps.TRIM, Trims.byId(cabinet.trim()).style());
        }
        if (piece instanceof GalleryPiece.Plaque plaque) {
            return ModBlocks.TROPHY_PLAQUE.get()
                    .defaultBlockState()
                    .setValue(DisplayProps.FACING, frame.world(plaque.face()));
        }
        // Any piece kind not matched above is rejected here.
        throw new IllegalArgumentException("Unsupported gallery piece");
    }

    /// A pressure plate where a demo is set, air elsewhere.
    private static BlockState plateBlock(GalleryPiece.Plate plate) {
        // A plate without a demo places air, so it clears whatever occupied the cell.
        return plate.demo() == null
                ? Blocks.AIR.defaultBlockState()
                : Blocks.POLISHED_BLACKSTONE_PRESSURE_PLATE.defaultBlockState();
    }

    private TrophyTier tierOf(za.co.weldedor.nerotrophies.component.TrophyStamp stamp) {
        // The tier comes from the trophy's definition on the server; an unknown trophy falls back
        // to bronze.
        return TrophyApi.definition(level.getServer(), stamp.trophy())
                .map(TrophyDefinition::tier)
                .orElse(TrophyTier.BRONZE);
    }

    @Override
    public void fill(BlockPos pos, GalleryPiece piece, GalleryFrame frame) {
        // Each branch acts only when the block entity has the expected type, so a wrong or missing
        // entity is silently skipped. Solid, spotlight and plate pieces fall through with nothing
        // to fill.
        BlockEntity be = level.getBlockEntity(pos);
        if (piece instanceof GalleryPiece.Sign sign) {
            if (be instanceof SignBlockEntity entity) {
                writeSign(entity, sign.lines());
                // Waxing the sign after writing the text fixes the gallery text in place.
                entity.setWaxed(true);
            }
            return;
        }
        if (piece instanceof GalleryPiece.Trophy trophy) {
            if (be instanceof DisplayBlockEntity display) {
                display.setItem(0, DisplayContents.stack(trophy.stamp()));
            }
            return;
        }
        if (piece instanceof GalleryPiece.Plaque plaque) {
            if (be instanceof DisplayBlockEntity display) {
                display.setItem(0, DisplayContents.stack(plaque.stamp()));
            }
            return;
        }
        if (piece instanceof GalleryPiece.Pedestal pedestal) {
            if (be instanceof PedestalBlockEntity display) {
                // An unknown finish id becomes empty here before it reaches the pedestal.
                display.setFinish(known(pedestal.finish()));
                // A stamp wins over the showpiece flag. With neither set, slot 0 keeps what it
                // held.
                if (pedestal.stamp().isPresent()) {
                    display.setItem(0, DisplayContents.stack(pedestal.stamp().get()));
                } else if (pedestal.showpiece()) {
                    display.setItem(0, showpiece());
                }
            }
            return;
        }
        if (piece instanceof GalleryPiece.Cabinet cabinet) {
            if (be instanceof CabinetBlockEntity display) {
                display.setDisplayOnly(cabinet.displayOnly());
                // The pool is bound only when a collection is given; an empty one leaves the
                // current binding alone.
                if (cabinet.collection().isPresent()) {
                    display.bindPool(cabinet.collection());
                }
                display.trimPool(Trims.byId(cabinet.trim()).id());
                display.setFinish(known(cabinet.finish()));
                List<TrophyStamp> contents = cabinet.contents();
                // The loop stops at whichever is shorter, so stamps beyond the entity's slot count
                // are skipped; for example, three stamps in a two-slot entity fill slots 0 and 1.
                for (int slot = 0; slot < contents.size() && slot < display.size(); slot++) {
                    display.setItem(slot, DisplayContents.stack(contents.get(slot)));
                }
                // Refresh the row once the contents are in.
                display.refreshRow();
            }
            return;
        }
    }

    /// Keeps a finish id only if the palette registry knows it.
    private static Optional<Identifier> known(Optional<Identifier> finish) {
        // An empty input stays empty. A present id survives only if `PaletteRegistry.contains`
        // accepts it.
        return finish.filter(PaletteRegistry::contains);
    }

    /// The stand-in shown on a pedestal that carries no stamp.
    static ItemStack showpiece() {
        return new ItemStack(Items.NETHER_STAR);
    }

    static Component component(GalleryText text) {
        // A blank text gives an empty component. A fallback wins next and ignores any args.
        // Otherwise nested `GalleryText` args are converted recursively, and other args pass
        // through unchanged.
        if (text.blank()) {
            return Component.empty();
        }
        if (text.fallback().isPresent()) {
            return Component.translatableWithFallback(text.key(), text.fallback().get());
        }
        List<Object> args = new ArrayList<>();
        for (Object arg : text.args()) {
            args.add(arg instanceof GalleryText nested ? component(nested) : arg);
        }
        return Component.translatable(text.key(), args.toArray());
    }

    private static void writeSign(SignBlockEntity sign, List<GalleryText> lines) {
        // Always exactly four messages: lines past the given list become empty, so a two-line sign
        // has blank third and fourth rows.
        Component[] messages = new Component[4];
        for (int i = 0; i < 4; i++) {
            messages[i] = i < lines.size() ? component(lines.get(i)) : Component.empty();
        }
        // The same messages serve as both the plain and the filtered text, in white with glowing
        // text on. Only the front face is set.
        SignText text = new SignText(List.of(messages), List.of(messages), DyeColor.WHITE, true);
        sign.setText(text, SignTextSlot.FRONT);
    }
}
