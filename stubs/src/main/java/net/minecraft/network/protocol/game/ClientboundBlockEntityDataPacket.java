// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: a block entity's update tag sent to a client.
package net.minecraft.network.protocol.game;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final BlockEntityType<?> type;
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, BlockEntityType<?> type, CompoundTag tag) {
        this.pos = pos;
        this.type = type;
        this.tag = tag;
    }

    /** The block entity's {@link BlockEntity#getUpdateTag}. */
    public static ClientboundBlockEntityDataPacket create(BlockEntity entity) {
        return create(entity, BlockEntity::getUpdateTag);
    }

    public static ClientboundBlockEntityDataPacket create(BlockEntity entity,
            BiFunction<BlockEntity, HolderLookup.Provider, CompoundTag> tagMaker) {
        // A block entity with no level gets RegistryAccess.BUILTIN here, while the game's create
        // reads the level's registries directly and fails when there is no level.
        HolderLookup.Provider registries = entity.getLevel() != null ? entity.getLevel().registryAccess()
                : RegistryAccess.BUILTIN;
        return new ClientboundBlockEntityDataPacket(entity.getBlockPos(), entity.getType(),
                tagMaker.apply(entity, registries));
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public CompoundTag getTag() {
        return tag;
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleBlockEntityData(this);
    }
}
