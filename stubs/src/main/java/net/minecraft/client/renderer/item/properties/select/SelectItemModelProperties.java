// Stand-in for Minecraft's SelectItemModelProperties: the select property types by id (none built in here).
package net.minecraft.client.renderer.item.properties.select;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

import org.jetbrains.annotations.Nullable;

public final class SelectItemModelProperties {
    /** Filled as the game starts; model files name their property by one of these ids. */
    private static final ExtraCodecs.LateBoundIdMapper<Identifier, SelectItemModelProperty.Type<?, ?>> ID_MAPPER =
            new ExtraCodecs.LateBoundIdMapper<>();

    /** Reads a property type by its id. */
    public static final Codec<SelectItemModelProperty.Type<?, ?>> CODEC = ID_MAPPER.codec(Identifier.CODEC);

    private SelectItemModelProperties() {
    }

    /** The type registered under {@code id}; null when none is. */
    @Nullable
    public static SelectItemModelProperty.Type<?, ?> byId(Identifier id) {
        // Every id gives null here, since nothing in this stub registers any type, whereas
        // Minecraft's registers its built-in properties at startup.
        return ID_MAPPER.getValue(id);
    }

    /** The id {@code type} is registered under; null when it is not. */
    @Nullable
    public static Identifier idOf(SelectItemModelProperty.Type<?, ?> type) {
        return ID_MAPPER.getKey(type);
    }
}
