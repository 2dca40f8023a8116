// Stand-in for Minecraft's BlockEntity: the data kept at one block position, saved as NBT.
package net.minecraft.world.level.block.entity;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable
    protected Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    @Nullable
    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public boolean hasLevel() {
        return level != null;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    /** Kept in step by the level when the block's state changes without the block changing. */
    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        this.remove = true;
    }

    public void clearRemoved() {
        this.remove = false;
    }

    /** Marks the data as changed and lets comparators re-read the block. */
    public void setChanged() {
        if (level != null) {
            level.blockEntityChanged(worldPosition);
            if (!blockState.isAir()) {
                level.updateNeighbourForOutputSignal(worldPosition, blockState.getBlock());
            }
        }
    }

    /** Runs on the server just before the block is replaced by another block. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
    }

    protected void loadAdditional(ValueInput input) {
    }

    protected void saveAdditional(ValueOutput output) {
    }

    /** Loads the saved data (and any components saved with it). */
    public final void loadWithComponents(ValueInput input) {
        // Only the subclass data is read here; Minecraft's block entity also reads the saved
        // components and keeps them.
        loadAdditional(input);
    }

    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registries);
        saveAdditional(output);
        return output.buildResult();
    }

    /** The saved data with the type id and the position. */
    public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registries);
        saveAdditional(output);
        Identifier id = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type);
        // A type missing from the registry just leaves out the id here; Minecraft throws instead.
        if (id != null) {
            output.putString("id", id.toString());
        }
        output.putInt("x", worldPosition.getX());
        output.putInt("y", worldPosition.getY());
        output.putInt("z", worldPosition.getZ());
        return output.buildResult();
    }

    /** A block entity of the type named in {@code tag}, loaded from it; null when the type is unknown. */
    @Nullable
    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag,
                                         HolderLookup.Provider registries) {
        Optional<Identifier> id = tag.getString("id").map(Identifier::tryParse);
        BlockEntityType<?> type = id.map(BuiltInRegistries.BLOCK_ENTITY_TYPE::getValue).orElse(null);
        if (type == null || !type.isValid(state)) {
            return null;
        }
        BlockEntity entity = type.create(pos, state);
        entity.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, registries, tag));
        return entity;
    }

    /** What a client is sent about this block entity when it first sees it or on an update. */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return new CompoundTag();
    }

    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return null;
    }

    /** Components the dropped block item should carry for this block entity. */
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
    }

    /** Reads the components of the item this block was placed from. */
    protected void applyImplicitComponents(DataComponentGetter components) {
    }

    public final DataComponentMap collectComponents() {
        DataComponentMap.Builder builder = DataComponentMap.builder();
        // Only the implicit components are collected, and applyComponentsFromItemStack keeps
        // nothing beyond what applyImplicitComponents reads; Minecraft's block entity also stores
        // the item's other components and adds them back here.
        collectImplicitComponents(builder);
        return builder.build();
    }

    public final void applyComponentsFromItemStack(ItemStack stack) {
        applyImplicitComponents(stack);
        setChanged();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + worldPosition;
    }
}
