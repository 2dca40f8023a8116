// Stand-in for Minecraft's Level: one dimension of the world, with its blocks and block entities.
package net.minecraft.world.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public abstract class Level implements BlockGetter {
    private long gameTime;
    public static final ResourceKey<Registry<Level>> DIMENSION_REGISTRY =
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension"));
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(DIMENSION_REGISTRY, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER =
            ResourceKey.create(DIMENSION_REGISTRY, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END =
            ResourceKey.create(DIMENSION_REGISTRY, Identifier.withDefaultNamespace("the_end"));

    /** The lowest block row and the row just above the highest. */
    public static final int MIN_Y = -64;
    /**
     * Fixed for every dimension here, so the nether and end also span -64 to 319; in Minecraft
     * each dimension type sets its own height, such as 0 to 255 in the nether.
     */
    public static final int MAX_Y_EXCLUSIVE = 320;
    /** How many sounds {@link #getPlayedSounds()} remembers. */
    private static final int SOUND_MEMORY = 256;

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Deque<PlayedSound> sounds = new ArrayDeque<>();
    private final RandomSource random = RandomSource.create();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILTIN;
    }

    public RandomSource getRandom() {
        return random;
    }

    // ------------------------------------------------------------------
    // Blocks
    // ------------------------------------------------------------------

    public int getMinY() {
        return MIN_Y;
    }

    public int getMaxY() {
        return MAX_Y_EXCLUSIVE - 1;
    }

    public boolean isOutsideBuildHeight(int y) {
        return y < MIN_Y || y >= MAX_Y_EXCLUSIVE;
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return isOutsideBuildHeight(pos.getY());
    }

    /** Every position inside the build height is loaded. */
    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        // Outside the build height this gives plain air, where Minecraft gives void air.
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    /**
     * Puts {@code state} at {@code pos}. A changed block first lets the old block entity act
     * (unless {@link Block#UPDATE_SKIP_BLOCK_ENTITY_SIDEEFFECTS}) and drops it, then makes the new
     * block's entity; on the server the old block then reacts to its removal (unless
     * {@link Block#UPDATE_SKIP_ON_PLACE}). {@link Block#UPDATE_CLIENTS} tells the listeners.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        boolean blockChanged = old.getBlock() != state.getBlock();
        BlockEntity oldEntity = blockEntities.get(pos);
        if (oldEntity != null && blockChanged) {
            if (!clientSide && (flags & Block.UPDATE_SKIP_BLOCK_ENTITY_SIDEEFFECTS) == 0) {
                oldEntity.preRemoveSideEffects(pos, old);
            }
            removeBlockEntity(pos);
        }
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        if (state.hasBlockEntity()) {
            BlockEntity entity = blockEntities.get(pos);
            if (entity == null) {
                entity = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (entity != null) {
                    setBlockEntity(entity);
                }
            } else {
                entity.setBlockState(state);
            }
        }
        if (blockChanged && this instanceof ServerLevel server && (flags & Block.UPDATE_SKIP_ON_PLACE) == 0) {
            old.affectNeighborsAfterRemoval(server, pos, (flags & Block.UPDATE_MOVE_BY_PISTON) != 0);
        }
        // Neighbour and shape updates are never made here, whatever the flags; Minecraft makes
        // them unless the flags turn them off.
        if ((flags & Block.UPDATE_CLIENTS) != 0) {
            sendBlockUpdated(pos, old, state, flags);
        }
        return true;
    }

    /**
     * Breaks the block as a player or explosion would. With {@code dropBlock} its loot table's drops
     * fall at the block's centre.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        List<ItemStack> drops = dropBlock && this instanceof ServerLevel server
                ? Block.getDrops(state, server, pos, getBlockEntity(pos)) : List.of();
        // Always leaves air, where Minecraft leaves the block's fluid, so a waterlogged block
        // would turn to water.
        boolean removed = setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        if (removed) {
            for (ItemStack drop : drops) {
                Containers.dropItemStack(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop);
            }
        }
        return removed;
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        // Also always air; Minecraft leaves the block's fluid here too.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity entity = blockEntities.get(pos);
        return entity == null || entity.isRemoved() ? null : entity;
    }

    /** Puts a block entity at its position, replacing any there. */
    public void setBlockEntity(BlockEntity entity) {
        BlockPos pos = entity.getBlockPos();
        entity.setLevel(this);
        // Accepted whatever block stands here; Minecraft's chunk refuses a block entity whose
        // block state has none.
        BlockEntity previous = blockEntities.put(pos, entity);
        if (previous != null && previous != entity) {
            previous.setRemoved();
        }
        entity.clearRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity entity = blockEntities.remove(pos);
        if (entity != null) {
            entity.setRemoved();
        }
    }

    /** The block entities in this level, in the order they were made. */
    public List<BlockEntity> getBlockEntities() {
        return Collections.unmodifiableList(new ArrayList<>(blockEntities.values()));
    }

    /** The positions holding a block other than air. */
    public Map<BlockPos, BlockState> getBlockStates() {
        return Collections.unmodifiableMap(blocks);
    }

    /** A block entity's data changed; the stand-in keeps no chunks to mark. */
    public void blockEntityChanged(BlockPos pos) {
    }

    /** Ticks this level has run. */
    public long getGameTime() {
        return gameTime;
    }

    /** Runs each block entity's ticker once, as a level tick does; the game time moves on by one. */
    public void tickBlockEntities() {
        // Advancing time here is the stub's own; Minecraft moves game time in its level tick, not
        // in block-entity ticking.
        gameTime++;
        for (BlockEntity entity : getBlockEntities()) {
            if (!entity.isRemoved() && blockEntities.get(entity.getBlockPos()) == entity) {
                tick(entity);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tick(T entity) {
        BlockState state = entity.getBlockState();
        if (state.getBlock() instanceof EntityBlock block) {
            BlockEntityTicker<T> ticker = block.getTicker(this, state,
                    (net.minecraft.world.level.block.entity.BlockEntityType<T>) entity.getType());
            if (ticker != null) {
                ticker.tick(this, entity.getBlockPos(), state, entity);
            }
        }
    }

    /** Tells the listeners that a block (or its block entity) should be sent to clients again. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        for (Listener listener : listeners) {
            listener.blockUpdated(this, pos, oldState, newState, flags);
        }
    }

    /** Tells the listeners that comparators next to {@code pos} should read it again. */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
        // Only listeners hear of it; Minecraft itself has the comparators around read the signal
        // again.
        for (Listener listener : listeners) {
            listener.outputSignalChanged(this, pos, block);
        }
    }

    // ------------------------------------------------------------------
    // Entities, sounds and particles
    // ------------------------------------------------------------------

    /** Adds an entity; a level that keeps no entities refuses. */
    public boolean addFreshEntity(Entity entity) {
        return false;
    }

    /** A sound played at a block, for everyone near except {@code except}. */
    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound,
                          SoundSource source, float volume, float pitch) {
        PlayedSound played = new PlayedSound(except, x, y, z, sound, source, volume, pitch);
        synchronized (sounds) {
            // Keeping sounds is the stub's own record; at 256 the oldest is dropped before the new
            // one goes in.
            if (sounds.size() == SOUND_MEMORY) {
                sounds.removeFirst();
            }
            sounds.addLast(played);
        }
        for (Listener listener : listeners) {
            listener.soundPlayed(this, played);
        }
    }

    /** The latest sounds played in this level, oldest first. */
    public List<PlayedSound> getPlayedSounds() {
        synchronized (sounds) {
            return List.copyOf(sounds);
        }
    }

    /** Particles are not simulated. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy,
                            double dz) {
    }

    /** Level events (effects and sounds by number) are not simulated. */
    public void levelEvent(@Nullable Player except, int type, BlockPos pos, int data) {
    }

    // ------------------------------------------------------------------
    // Listening (the stand-in host wires clients and tests here)
    // ------------------------------------------------------------------

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** One sound played in a level. */
    public record PlayedSound(@Nullable Player except, double x, double y, double z, SoundEvent sound,
                              SoundSource source, float volume, float pitch) {
    }

    /** Told what a level does that a client or a test would see. */
    public interface Listener {
        default void blockUpdated(Level level, BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        }

        default void outputSignalChanged(Level level, BlockPos pos, Block block) {
        }

        default void soundPlayed(Level level, PlayedSound sound) {
        }
    }
}
