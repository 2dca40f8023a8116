package za.co.weldedor.nerotrophies.blockentity;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.palette.PaletteRegistry;
import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinition;
import za.co.weldedor.nerotrophies.block.DisplayProps;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.data.TrophyState;
import za.co.weldedor.nerotrophies.engine.TokenResolver;
import za.co.weldedor.nerotrophies.engine.TrophyStatus;
import za.co.weldedor.nerotrophies.registry.ModDataComponents;
import za.co.weldedor.nerotrophies.registry.ModItems;
import za.co.weldedor.nerotrophies.registry.TrophyIds;

@SuppressWarnings("null")
public abstract class DisplayBlockEntity extends BlockEntity {
    /**
     * Tag keys for saved and synced data. Renaming any of them orphans data already written under
     * the old name.
     */
    private static final String SAVE_KEY = "display";
    private static final String OTHERS_KEY = "items";
    private static final String VIEWS_KEY = "views";

    /** The block's slots, one item each. */
    protected final NonNullList<ItemStack> items;

    /**
     * Off-stamp items kept in their own slots.
     */
    record OtherItem(int slot, ItemStack stack) {
        /**
         * The slot must lie in 0..63 both when reading and when writing. An entry outside that
         * range fails this codec, and through LIST_CODEC only that one entry is dropped.
         */
        static final Codec<OtherItem> CODEC = RecordCodecBuilder.create(i -> i
                .group(Codec.intRange(0, 63).fieldOf("slot").forGetter(OtherItem::slot),
                        ItemStack.CODEC.fieldOf("item").forGetter(OtherItem::stack))
                .apply(i, OtherItem::new));

        /** Entries that fail to parse or encode are skipped instead of failing the whole list. */
        static final Codec<java.util.List<OtherItem>> LIST_CODEC = new Codec<>() {
            @Override
            public <T> DataResult<Pair<java.util.List<OtherItem>, T>> decode(DynamicOps<T> ops, T input) {
                // Input that is not a list still fails the whole decode; only bad elements are
                // skipped. The remainder is reported as empty, so all of the input counts as
                // consumed.
                return ops.getList(input).map(entries -> {
                    java.util.List<OtherItem> out = new java.util.ArrayList<>();
                    entries.accept(entry -> CODEC.parse(ops, entry).result().ifPresent(out::add));
                    return Pair.of(out, ops.empty());
                });
            }

            @Override
            public <T> DataResult<T> encode(java.util.List<OtherItem> input, DynamicOps<T> ops, T prefix) {
                var builder = ops.listBuilder();
                for (OtherItem item : input) {
                    // An entry that fails to encode is left out without notice, so a save can hold
                    // fewer items than the slots do.
                    CODEC.encodeStart(ops, item).result().ifPresent(builder::add);
                }
                return builder.build(prefix);
            }
        };
    }

    /**
     * Empty means no finish. Set from the save and from the item's FINISH component.
     */
    private Optional<Identifier> finish = Optional.empty();
    /**
     * Immutable. It is replaced as a whole by refresh or by the synced tag, never edited in place.
     */
    private java.util.List<SlotView> views = java.util.List.of();
    /** Ticks until the next refresh; 1 so the first tick after load refreshes. */
    private int countdown = 1;
    /**
     * True while this entity has an entry in DisplayIndex. It keeps add and remove from running
     * twice.
     */
    private boolean indexed;

    /**
     * The size fixes the slot count for the entity's life. Slots start as ItemStack.EMPTY, never
     * null.
     */
    protected DisplayBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        this.items = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    // ------------------------------------------------------------------
    // Contents
    // ------------------------------------------------------------------

    public int size() {
        return items.size();
    }

    public ItemStack getItem(int slot) {
        // A slot out of range reads as empty instead of throwing.
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    /** True when {@code stack} may go in {@code slot}. */
    public abstract boolean accepts(int slot, ItemStack stack);

    /** Convenience for implementations that accept any stack. */
    protected static boolean anyItem(ItemStack stack) {
        return stack != null && !stack.isEmpty();
    }

    /**
     * Whether this display colours itself with its finish. True unless a subclass
     * says otherwise.
     */
    public boolean tintable() {
        return true;
    }

    /** Ticks between stamp refreshes. */
    protected int refreshPeriod() {
        return 200;
    }

    public void setItem(int slot, ItemStack stack) {
        // A write out of range is ignored and fires nothing. The stack is stored as given, with no
        // copy and no accepts check, so callers check accepts first.
        if (slot < 0 || slot >= items.size()) return;
        items.set(slot, stack);
        contentsChanged();
    }

    public ItemStack removeItem(int slot) {
        if (slot < 0 || slot >= items.size()) return ItemStack.EMPTY;
        ItemStack out = items.get(slot);
        items.set(slot, ItemStack.EMPTY);
        // Emptying a slot that was already empty changes nothing, so it causes no refresh, sync or
        // event.
        if (!out.isEmpty()) contentsChanged();
        return out;
    }

    /**
     * Contents changed: mark dirty and, on the server, refresh the views, sync
     * and notify the index listeners.
     */
    public void contentsChanged() {
        setChanged();
        if (level instanceof ServerLevel server) {
            // Refresh before sync, so the update tag carries the rebuilt views. On the client only
            // the dirty mark applies.
            refresh(server);
            sync();
            // After refresh: listeners see the now-current views.
            DisplayIndex.fire(server, worldPosition, tokens());
        }
    }

    public boolean isEmpty() {
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) return false;
        }
        return true;
    }

    /**
     * The stamp an item carries, or {@code null} when the item is not a trophy. A
     * trophy without a stamp reports the unknown trophy with token 0.
     *
     * <p>
     * This reads the component and nothing else; ownership is resolved on the
     * server.
     */
    @Nullable
    public static TrophyStamp stampOf(ItemStack stack) {
        // Null for empty and non-trophy stacks. A trophy without the component still counts as a
        // stamp, so it is saved as one rather than as an other item.
        if (stack.isEmpty() || !stack.is(ModItems.TROPHY.get())) return null;
        TrophyStamp stamp = stack.get(ModDataComponents.TROPHY.get());
        return stamp != null ? stamp : new TrophyStamp(TrophyIdsHolder.UNKNOWN, TrophyStamp.UNSTAMPED);
    }

    /** Every carried, stamped trophy in slot order. */
    public java.util.List<TrophyStamp> stamps() {
        java.util.List<TrophyStamp> out = new java.util.ArrayList<>();
        for (ItemStack stack : items) {
            TrophyStamp stamp = stampOf(stack);
            if (stamp != null) out.add(stamp);
        }
        return out;
    }

    /**
     * Carried tokens, de-duplicated; reserved tokens are left out.
     */
    public long[] tokens() {
        // The reserved filter runs before distinct, which keeps first-seen order. Example: tokens
        // 7, 3, 7 give [7, 3].
        return stamps().stream().mapToLong(TrophyStamp::token).filter(t -> !TrophyStamp.isReserved(t)).distinct()
                .toArray();
    }

    /**
     * Drop every carried item as an entity and empty the slots.
     */
    public void dropContents(Level level, BlockPos pos) {
        // drain empties every slot before any drop. Nothing here calls contentsChanged, so there
        // is no refresh, sync or index event. Items drop at the block's centre.
        for (ItemStack stack : DisplayContents.drain(items)) {
            Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
        }
        setChanged();
    }

    // ------------------------------------------------------------------
    // Finish
    // ------------------------------------------------------------------

    public Optional<Identifier> finish() {
        return finish;
    }

    public void setFinish(Optional<Identifier> finish) {
        this.finish = finish;
        setChanged();
        if (level != null && !level.isClientSide()) {
            // An emissive finish sets the glow to its own light value, clamped to
            // 0..15; any other finish, or none, turns the glow off.
            BlockState state = getBlockState();
            // Example: a finish with emissive light 20 glows at 15, one with -2 at 0. An id that
            // PaletteRegistry does not resolve counts as no finish.
            int glow = finish.flatMap(PaletteRegistry::getFinish)
                    .map(f -> f.emissive() ? Math.max(0, Math.min(15, f.emissiveLight())) : 0).orElse(0);
            // The block is set only when it has the property and the value differs, since setBlock
            // here is a full update.
            if (state.hasProperty(DisplayProps.GLOW) && state.getValue(DisplayProps.GLOW) != glow) {
                level.setBlock(worldPosition, state.setValue(DisplayProps.GLOW, glow), Block.UPDATE_ALL);
            }
            // Syncs even when the glow stays the same, so clients still receive the new finish.
            sync();
        }
    }

    // ------------------------------------------------------------------
    // Views -- what the renderer draws
    // ------------------------------------------------------------------

    public java.util.List<SlotView> views() {
        return views;
    }

    public Optional<SlotView> view(int slot) {
        // Views exist only for slots that carry a trophy, so an empty or non-trophy slot gives
        // empty.
        for (SlotView view : views) {
            if (view.slot() == slot) return Optional.of(view);
        }
        return Optional.empty();
    }

    // ------------------------------------------------------------------
    // Ticking
    // ------------------------------------------------------------------

    public static void serverTick(Level level, BlockPos pos, BlockState state, DisplayBlockEntity be) {
        // Pre-decrement: a countdown of 1 refreshes on this very tick.
        if (--be.countdown > 0 || !(level instanceof ServerLevel server)) return;
        // Stagger by position so displays do not all refresh on the same tick.
        be.countdown = be.refreshPeriod() + (int) Math.floorMod(pos.asLong(), 37L);
        // Syncs only when the views or the subclass extras changed.
        if (be.refresh(server)) be.sync();
    }

    /** Rebuild the views from the carried stamps; true when anything changed. */
    public boolean refresh(ServerLevel level) {
        MinecraftServer server = level.getServer();
        TrophyState state = TrophyState.get(server);
        java.util.List<SlotView> fresh = new java.util.ArrayList<>();
        for (int slot = 0; slot < items.size(); slot++) {
            TrophyStamp stamp = stampOf(items.get(slot));
            if (stamp == null) continue;
            // Status on the view is a display hint only.
            TrophyStatus status = TokenResolver.resolve(state, stamp.trophy(), stamp.token()).status();
            var def = TrophyApi.definition(server, stamp.trophy());
            // A trophy with no definition still gets a view, with an empty tier and icon.
            fresh.add(new SlotView(slot, def.map(TrophyDefinition::tier),
                    def.map(TrophyDefinition::icon),
                    status == TrophyStatus.REPLICA));
        }
        // Compared before the old views are replaced. SlotView equality decides whether clients
        // are resynced.
        boolean changed = !fresh.equals(views);
        this.views = java.util.List.copyOf(fresh);
        // afterRefresh runs even when the views are unchanged. The |= keeps a view change from
        // being lost when it returns false.
        changed |= afterRefresh(level, state);
        return changed;
    }

    /**
     * Run after the views are rebuilt. Returning true counts as a change, so the
     * block syncs.
     */
    protected boolean afterRefresh(ServerLevel level, TrophyState state) {
        return false;
    }

    /**
     * Current ownership status of one stamp, resolved from server state only.
     */
    protected static TrophyStatus statusOf(TrophyState state, TrophyStamp stamp) {
        return TokenResolver.resolve(state, stamp.trophy(), stamp.token()).status();
    }

    protected void sync() {
        // Server only; the client receives the update through getUpdatePacket.
        if (level != null && !level.isClientSide()) {
            BlockState state = getBlockState();
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_ALL);
        }
    }

    // ------------------------------------------------------------------
    // The per-dimension index
    // ------------------------------------------------------------------

    /**
     * Registered when the entity is live in a server level. The flag keeps add
     * and remove paired.
     */
    @Override
    public void clearRemoved() {
        super.clearRemoved();
        // Also runs when a removed entity comes back into use; the flag stops a second add.
        // Resetting the countdown makes a newly loaded display refresh on its next tick.
        if (level instanceof ServerLevel server && !indexed) {
            DisplayIndex.add(server, worldPosition);
            indexed = true;
            this.countdown = 1; // refresh on the next tick
        }
    }

    /** Drops the entry from the index. */
    @Override
    public void setRemoved() {
        // The index entry goes before the superclass marks the entity removed. The flag makes a
        // second call a no-op.
        if (level instanceof ServerLevel server && indexed) {
            DisplayIndex.remove(server, worldPosition);
            indexed = false;
        }
        super.setRemoved();
    }

    /**
     * Server-side removal hook: runs {@link #beforeRemoved()}.
     */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // beforeRemoved runs on the server only, and before the superclass hook.
        if (level != null && !level.isClientSide()) beforeRemoved();
        super.preRemoveSideEffects(pos, state);
    }

    /**
     * The block is being removed. Contents are dropped when the display allows it,
     * and an empty change is fired so listeners stand down.
     */
    public void beforeRemoved() {
        if (level == null) return;
        if (dropsContentsOnRemoval()) dropContents(level, worldPosition);
        // The empty token array tells listeners the display holds nothing. It fires even when the
        // contents are kept.
        if (level instanceof ServerLevel server) {
            DisplayIndex.fire(server, worldPosition, new long[0]);
        }
    }

    /** Whether breaking the block ejects its carried items. */
    protected boolean dropsContentsOnRemoval() {
        return true;
    }

    // ------------------------------------------------------------------
    // Save
    // ------------------------------------------------------------------

    /** The display as data: stamps by slot, finish and the subclass extras. */
    public DisplaySave toSave() {
        // Only trophies appear here; other items are stored separately under OTHERS_KEY.
        java.util.List<DisplaySave.SlotStamp> stamps = new java.util.ArrayList<>();
        for (int slot = 0; slot < items.size(); slot++) {
            TrophyStamp stamp = stampOf(items.get(slot));
            if (stamp != null) stamps.add(new DisplaySave.SlotStamp(slot, stamp));
        }
        return new DisplaySave(stamps, finish, savedCollection(), savedTrim(), savedDisplayOnly());
    }

    protected Optional<Identifier> savedCollection() {
        return Optional.empty();
    }

    protected String savedTrim() {
        return DisplaySave.DEFAULT_TRIM;
    }

    protected boolean savedDisplayOnly() {
        return false;
    }

    protected void loadExtra(DisplaySave save) {
    }

    /** The items that carry no stamp and must be saved in their slots. */
    private java.util.List<OtherItem> others() {
        java.util.List<OtherItem> out = new java.util.ArrayList<>();
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            // The complement of toSave: every non-empty stack that is not a trophy.
            if (!stack.isEmpty() && stampOf(stack) == null) out.add(new OtherItem(slot, stack));
        }
        return out;
    }

    private void apply(DisplaySave save, java.util.List<OtherItem> others) {
        // Every slot is cleared first, so slots missing from the save end up empty.
        for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.EMPTY);
        // Rebuild to the canonical stamp form: save-derived, never from raw components.
        for (DisplaySave.SlotStamp entry : save.stamps()) {
            // Entries past this display's size are dropped. The codec already keeps slots at 0 or
            // above.
            if (entry.slot() < items.size()) items.set(entry.slot(), DisplayContents.stack(entry.stamp()));
        }
        for (OtherItem other : others) {
            // When both lists claim a slot, the stamp wins; other items only fill slots that are
            // still empty.
            if (other.slot() < items.size() && items.get(other.slot()).isEmpty()) items.set(other.slot(), other.stack());
        }
        this.finish = save.finish();
        // Runs last, so subclasses see the rebuilt items and finish.
        loadExtra(save);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // The stamp block is always written, even when empty. Other items are written only when
        // present, and a missing key loads as none.
        output.store(SAVE_KEY, DisplaySave.CODEC, toSave());
        java.util.List<OtherItem> others = others();
        if (!others.isEmpty()) output.store(OTHERS_KEY, OtherItem.LIST_CODEC, others);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing display key loads as an empty display.
        DisplaySave save = input.read(SAVE_KEY, DisplaySave.CODEC).orElse(DisplaySave.empty());
        java.util.List<OtherItem> others = input.read(OTHERS_KEY, OtherItem.LIST_CODEC).orElse(java.util.List.of());
        apply(save, others);
        // Views come only through the update tag. On a disk load the key is missing, and the views
        // stay as they were until the first refresh.
        input.read(VIEWS_KEY, SlotView.CODEC.listOf()).ifPresent(list -> views = java.util.List.copyOf(list));
        loadClientExtra(input);
        // On the client, the level is notified so the block redraws with the new data.
        if (level != null && level.isClientSide()) {
            BlockState state = getBlockState();
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_IMMEDIATE);
        }
    }

    /** Reads the client-only keys written by {@link #writeClientExtra}. The default reads none. */
    protected void loadClientExtra(ValueInput input) {
    }

    /** Client-only keys subclasses add to the update tag. The default is none. */
    protected void writeClientExtra(CompoundTag tag, HolderLookup.Provider registries) {
    }

    // ------------------------------------------------------------------
    // Client sync
    // ------------------------------------------------------------------

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Built separately from saveAdditional, so that views, client extras and budget-limited
        // items reach the client.
        CompoundTag tag = new CompoundTag();
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        // A failed encode leaves the key out of the tag.
        DisplaySave.CODEC.encodeStart(ops, toSave()).result().ifPresent(t -> tag.put(SAVE_KEY, t));
        // Unstamped items sync in full when they fit the budget, otherwise by item id alone.
        java.util.List<OtherItem> others = others();
        if (!others.isEmpty()) tag.put(OTHERS_KEY, syncTag(others, ops));
        SlotView.CODEC.listOf().encodeStart(ops, views).result().ifPresent(t -> tag.put(VIEWS_KEY, t));
        writeClientExtra(tag, registries);
        return tag;
    }

    /**
     * Each item syncs in full when {@link DisplaySync#plan} allows it and by
     * identity when it does not.
     */
    static ListTag syncTag(java.util.List<OtherItem> others, DynamicOps<Tag> ops) {
        java.util.List<Tag> full = new java.util.ArrayList<>(others.size());
        int[] sizes = new int[others.size()];
        for (int i = 0; i < others.size(); i++) {
            // A failed encode is recorded as size -1, which plan treats as overflow, so the item
            // falls back to its id.
            Tag encoded = OtherItem.CODEC.encodeStart(ops, others.get(i)).result().orElse(null);
            full.add(encoded);
            sizes[i] = encoded == null ? -1 : encoded.sizeInBytes();
        }
        boolean[] plan = DisplaySync.plan(sizes);
        ListTag list = new ListTag();
        for (int i = 0; i < others.size(); i++) {
            OtherItem other = others.get(i);
            // Id-only form: a fresh default stack of the same item, which drops the original's
            // count and components.
            OtherItem idOnly = new OtherItem(other.slot(),
                    new net.minecraft.world.item.ItemStack(other.stack().getItem()));
            Tag sent = plan[i] ? full.get(i) : OtherItem.CODEC.encodeStart(ops, idOnly).result().orElse(null);
            // An item that cannot be encoded even by id is left out of the list.
            if (sent != null) list.add(sent);
        }
        return list;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    // ------------------------------------------------------------------
    // Item component round-trip -- finish carries on the item.
    // ------------------------------------------------------------------

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        // No finish writes no component.
        finish.ifPresent(f -> components.set(ModDataComponents.FINISH.get(), f));
    }

    @Override
    protected void applyImplicitComponents(DataComponentGetter components) {
        super.applyImplicitComponents(components);
        // Overwrites the finish, and clears it when the item carries none.
        setFinish(Optional.ofNullable(components.get(ModDataComponents.FINISH.get())));
        applyItemComponents(components.get(ModDataComponents.TROPHY.get()));
    }

    /** Subclasses route item-level components; the default ignores them. */
    protected void applyItemComponents(@Nullable TrophyStamp stamp) {
    }

    /** Lazy holder for the unknown-trophy id. */
    static final class TrophyIdsHolder {
        static final Identifier UNKNOWN = TrophyIds.id("unknown");

        private TrophyIdsHolder() {
        }
    }
}
