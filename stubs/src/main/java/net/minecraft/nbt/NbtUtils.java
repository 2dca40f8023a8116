// Stand-in for Minecraft's NbtUtils: block states to NBT and back.
package net.minecraft.nbt;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() {
    }

    /** {Name: block id, Properties: {property: value name}}; Properties only when there are any. */
    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
        Map<Property<?>, Comparable<?>> values = state.getValues();
        if (!values.isEmpty()) {
            CompoundTag properties = new CompoundTag();
            values.forEach((property, value) -> properties.putString(property.getName(), name(property, value)));
            tag.put("Properties", properties);
        }
        return tag;
    }

    /**
     * The state named by the tag. An unknown block reads as air; an unknown property or value keeps
     * the block's default for that property.
     */
    public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
        Optional<Identifier> id = tag.getString("Name").map(Identifier::tryParse);
        Optional<Block> block = id.flatMap(i -> blocks.get(ResourceKey.create(Registries.BLOCK, i)))
                .map(holder -> holder.value());
        if (block.isEmpty()) {
            return Blocks.AIR.defaultBlockState();
        }
        BlockState state = block.get().defaultBlockState();
        Optional<CompoundTag> properties = tag.getCompound("Properties");
        if (properties.isPresent()) {
            for (String key : properties.get().keySet()) {
                // Minecraft logs an error for a property value it cannot read; this stub keeps the
                // default with no message.
                Optional<Property<?>> property = block.get().getStateDefinition().getProperty(key);
                Optional<String> value = properties.get().getString(key);
                if (property.isPresent() && value.isPresent()) {
                    state = withValue(state, property.get(), value.get());
                }
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property,
                                                                  String name) {
        return property.getValue(name).map(v -> state.setValue(property, v)).orElse(state);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }
}
