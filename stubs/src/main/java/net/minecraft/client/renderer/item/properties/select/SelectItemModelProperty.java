// Stand-in for Minecraft's SelectItemModelProperty: a value an item model's "minecraft:select" switches on.
package net.minecraft.client.renderer.item.properties.select;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public interface SelectItemModelProperty<T> {
    /** The value for this stack; null when it has none (the model's fallback is used). */
    @Nullable
    T get(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity owner, int seed,
            ItemDisplayContext displayContext);

    /** Reads and writes the case values in the model file. */
    Codec<T> valueCodec();

    Type<? extends SelectItemModelProperty<T>, T> type();

    /**
     * A kind of property, as named in model files.
     *
     * @param codec      reads the property's own settings
     * @param valueCodec reads its case values
     */
    record Type<P extends SelectItemModelProperty<T>, T>(MapCodec<P> codec, Codec<T> valueCodec) {
        public static <P extends SelectItemModelProperty<T>, T> Type<P, T> create(MapCodec<P> codec,
                Codec<T> valueCodec) {
            return new Type<>(codec, valueCodec);
        }
    }
}
