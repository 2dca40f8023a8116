package za.co.weldedor.nerotrophies.blockentity;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;

import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerolandcore.trophy.TrophyCollection;
import za.co.weldedor.nerotrophies.block.DisplayProps;
import za.co.weldedor.nerotrophies.block.Trims;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.data.TrophyState;
import za.co.weldedor.nerotrophies.engine.TrimRules;
import za.co.weldedor.nerotrophies.registry.ModBlockEntities;

/**
 * A cabinet segment. Adjacent segments of the same kind, facing and collection
 * form pools of up to four along a row; the pool shares its collection and trim,
 * and its combined contents decide which collection members are shown as present.
 */
public class CabinetBlockEntity extends DisplayBlockEntity {

    /**
     * This key names the client sync array. writeClientExtra and loadClientExtra must use the same
     * key.
     */
    private static final String PIPS_KEY = "pips";

    private final boolean wall;

    private Optional<Identifier> collection = Optional.empty();
    /**
     * The default is the first entry of Trims.ALL. loadExtra falls back to the same value for
     * invalid ids.
     */
    private String trim = Trims.ALL.get(0).id();
    private boolean displayOnly;

    /** Synced bitmask of collection members present in the pool. */
    private long mask;
    private int memberCount;
    private int poolIndex;
    /**
     * This starts at 1, not 0, because a lone segment is a pool of one.
     */
    private int poolLength = 1;

    public CabinetBlockEntity(BlockPos pos, BlockState state) {
        this(pos, state, false);
    }

    protected CabinetBlockEntity(BlockPos pos, BlockState state, boolean wall) {
        // Wall segments hold 2 slots and floor cabinets 6. Each kind has its own block entity
        // type.
        super(wall ? ModBlockEntities.WALL_CABINET.get() : ModBlockEntities.TROPHY_CABINET.get(),
                pos, state, wall ? 2 : 6);
        this.wall = wall;
    }

    /** A wall cabinet segment. */
    public static CabinetBlockEntity wall(BlockPos pos, BlockState state) {
        return new CabinetBlockEntity(pos, state, true);
    }

    public boolean isWall() {
        return wall;
    }

    @Override
    public boolean accepts(int slot, ItemStack stack) {
        return anyItem(stack);
    }

    @Override
    protected int refreshPeriod() {
        return 100;
    }

    public Optional<Identifier> collection() {
        return collection;
    }

    public String trim() {
        return trim;
    }

    public boolean displayOnly() {
        return displayOnly;
    }

    public void setDisplayOnly(boolean displayOnly) {
        this.displayOnly = displayOnly;
        setChanged();
    }

    /** Synced bitmask of the pool's contents; bit {@code i} is collection member {@code i}. */
    public long mask() {
        return mask;
    }

    public int memberCount() {
        return memberCount;
    }

    /** My index within the pool, left to right. */
    public int poolIndex() {
        return poolIndex;
    }

    public int poolLength() {
        return poolLength;
    }

    private Direction facing() {
        BlockState state = getBlockState();
        // States without FACING count as NORTH, so such segments can still match in joins.
        return state.hasProperty(DisplayProps.FACING) ? state.getValue(DisplayProps.FACING) : Direction.NORTH;
    }

    /** Whether {@code other} sits in my row — same kind, same direction, same collection. */
    private boolean joins(CabinetBlockEntity other) {
        // Optional.equals is used here, so two unbound segments (both empty) join each other.
        return other.wall == wall
                && other.facing() == facing()
                && other.collection.equals(collection);
    }

    private static CabinetBlockEntity at(Level level, BlockPos pos) {
        // An unloaded position ends a row instead of being loaded.
        if (!level.isLoaded(pos)) {
            return null;
        }
        return level.getBlockEntity(pos) instanceof CabinetBlockEntity cabinet ? cabinet : null;
    }

    /** The pool this member belongs to, left to right, and the index of me inside it. */
    public record Pool(java.util.List<CabinetBlockEntity> members, int index) {
    }

    /**
     * Locates my pool from this block entity alone. Counts the joined run to my
     * left (up to 64 blocks); pools tile the run from its left end, so that count
     * mod four gives my offset in my pool, and the pool is then read from its
     * first slot rightwards, up to four members.
     */
    public Pool pool() {
        Level level = this.level;
        if (level == null) {
            // Without a level, the segment forms a pool on its own.
            return new Pool(java.util.List.of(this), 0);
        }
        Direction left = facing().getCounterClockWise();
        int run = 0;
        BlockPos cursor = worldPosition;
        // The leftward scan is bounded at 64 steps.
        for (int i = 0; i < 64; i++) {
            CabinetBlockEntity next = at(level, cursor.relative(left));
            if (next == null || !joins(next)) {
                break;
            }
            cursor = cursor.relative(left);
            run++;
        }
        int index = run % CabinetPools.MAX_POOL;
        BlockPos start = worldPosition.relative(left, index);
        java.util.List<CabinetBlockEntity> members = new java.util.ArrayList<>();
        Direction right = left.getOpposite();
        for (int i = 0; i < CabinetPools.MAX_POOL; i++) {
            CabinetBlockEntity member = at(level, start.relative(right, i));
            if (member == null || (member != this && !joins(member))) {
                break;
            }
            members.add(member);
        }
        if (!members.contains(this)) {
            // The read pool stopped short of me; stand alone.
            return new Pool(java.util.List.of(this), 0);
        }
        // The returned member list is an immutable copy.
        return new Pool(java.util.List.copyOf(members), members.indexOf(this));
    }

    /** Binds every member of my pool to one collection. */
    public void bindPool(Optional<Identifier> collection) {
        java.util.List<CabinetBlockEntity> members = pool().members();
        for (CabinetBlockEntity member : members) {
            member.collection = collection;
            member.setChanged();
        }
        // A collection change can split or merge pools, so the whole row is recomputed.
        refreshRow();
    }

    /** Sets the trim of the pool I belong to, like {@link #bindPool} does for collections. */
    public void trimPool(String trimId) {
        // An invalid trim id changes nothing, not even on this segment.
        if (!TrimRules.isValid(trimId)) {
            return;
        }
        for (CabinetBlockEntity member : pool().members()) {
            member.trim = trimId;
            member.setChanged();
        }
        refreshRow();
    }

    /**
     * Refreshes every loaded cabinet within four blocks either way along my row
     * and syncs those that changed, since a change here can shift their pools.
     * Server side only.
     */
    public void refreshRow() {
        // On the client this does nothing.
        if (!(level instanceof ServerLevel server)) {
            return;
        }
        Direction left = facing().getCounterClockWise();
        // Offsets run from -4 to 4, which is 9 positions including me. That covers every pool that
        // could include a neighbour of mine.
        for (int offset = -(CabinetPools.MAX_POOL); offset <= CabinetPools.MAX_POOL; offset++) {
            CabinetBlockEntity cabinet = at(server, worldPosition.relative(left, offset));
            if (cabinet != null && cabinet.refresh(server)) {
                cabinet.sync();
            }
        }
    }

    /**
     * Refreshes and syncs the cabinets in each horizontal direction from
     * {@code pos}, up to four blocks, stopping at the first non-cabinet.
     */
    public static void refreshAround(ServerLevel level, BlockPos pos) {
        for (Direction side : Direction.Plane.HORIZONTAL) {
            // Each direction stops at its first gap, so cabinets past a break are left alone.
            for (int step = 1; step <= CabinetPools.MAX_POOL; step++) {
                CabinetBlockEntity cabinet = at(level, pos.relative(side, step));
                if (cabinet == null) {
                    break;
                }
                if (cabinet.refresh(level)) {
                    cabinet.sync();
                }
            }
        }
    }

    @Override
    protected boolean afterRefresh(ServerLevel level, TrophyState state) {
        // The pool is computed once and then used for both the mask and the connected sides.
        Pool pool = pool();
        boolean changed = false;
        int members = 0;
        long newMask = 0L;
        if (collection.isPresent()) {
            Optional<TrophyCollection> def = TrophyApi.definitions(level.getServer()).collection(collection.get());
            if (def.isPresent()) {
                List<Identifier> list = def.get().members();
                // The count is capped at 63 because memberMask never sets the sign bit of the
                // long.
                members = Math.min(list.size(), CabinetPools.MAX_MEMBERS);
                // Gather the stamps held across the whole pool.
                java.util.List<TrophyStamp> stamps = new java.util.ArrayList<>();
                for (CabinetBlockEntity member : pool.members()) {
                    stamps.addAll(member.stamps());
                }
                // The mask covers stamps from the whole pool, so every member of one pool computes
                // the same mask.
                newMask = CabinetPools.memberMask(list, stamps, s -> statusOf(state, s), displayOnly);
            }
        }
        // A change to the mask, member count, or place in the pool means the client needs a
        // resync.
        if (newMask != mask || members != memberCount
                || pool.index() != poolIndex || pool.members().size() != poolLength) {
            mask = newMask;
            memberCount = members;
            poolIndex = pool.index();
            poolLength = pool.members().size();
            changed = true;
        }
        // Connected sides follow the pool, and the trim follows the stored trim id.
        BlockState current = getBlockState();
        // Only states carrying LEFT get connection and trim updates.
        if (current.hasProperty(DisplayProps.LEFT)) {
            BlockState next = current
                    .setValue(DisplayProps.LEFT, pool.index() > 0)
                    .setValue(DisplayProps.RIGHT, pool.index() < pool.members().size() - 1)
                    .setValue(DisplayProps.TRIM, Trims.byId(trim).style());
            // Block states are shared instances, so a reference comparison detects a change.
            if (next != current) {
                // Flag 3 notifies neighbours and sends the change to clients.
                level.setBlock(worldPosition, next, Block.UPDATE_ALL);
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public void contentsChanged() {
        super.contentsChanged();
        // Contents feed the pool-wide mask, so neighbours in the row must recompute as well.
        refreshRow();
    }

    /** How many collection members the pool holds. */
    public int presentCount() {
        // This is at most 63, since bit 63 is never set.
        return Long.bitCount(mask);
    }

    @Override
    protected Optional<Identifier> savedCollection() {
        return collection;
    }

    @Override
    protected String savedTrim() {
        return trim;
    }

    @Override
    protected boolean savedDisplayOnly() {
        return displayOnly;
    }

    @Override
    protected void loadExtra(DisplaySave save) {
        this.collection = save.collection();
        // Trim ids from saves that are not valid fall back to the first trim.
        this.trim = TrimRules.isValid(save.trim()) ? save.trim() : Trims.ALL.get(0).id();
        this.displayOnly = save.displayOnly();
    }

    @Override
    protected void writeClientExtra(CompoundTag tag, HolderLookup.Provider registries) {
        // The order is mask, memberCount, poolIndex, poolLength. loadClientExtra reads these
        // values by position.
        tag.putLongArray(PIPS_KEY, new long[] { mask, memberCount, poolIndex, poolLength });
    }

    @Override
    protected void loadClientExtra(ValueInput input) {
        input.read(PIPS_KEY, Codec.LONG_STREAM).ifPresent(stream -> {
            long[] values = stream.toArray();
            // Arrays of any other length are ignored, and the previous values are kept.
            if (values.length == 4) {
                mask = values[0];
                memberCount = (int) values[1];
                poolIndex = (int) values[2];
                // This is clamped to at least 1, so the pool length never reads as 0.
                poolLength = (int) Math.max(1, values[3]);
            }
        });
    }
}
