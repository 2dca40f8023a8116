// Stand-in for Minecraft's ExtraCodecs: codec helpers; here only the id mapper that is filled late.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class ExtraCodecs {
    private ExtraCodecs() {
    }

    /** Ids to values, filled while the game starts; its codec reads and writes values by id. */
    public static final class LateBoundIdMapper<I, V> {
        private final Map<I, V> byId = new LinkedHashMap<>();
        private final Map<V, I> byValue = new LinkedHashMap<>();

        public LateBoundIdMapper<I, V> put(I id, V value) {
            if (byId.containsKey(id)) {
                throw new IllegalArgumentException("Duplicate id " + id);
            }
            byId.put(id, value);
            byValue.put(value, id);
            return this;
        }

        @Nullable
        public V getValue(I id) {
            return byId.get(id);
        }

        @Nullable
        public I getKey(V value) {
            return byValue.get(value);
        }

        public Codec<V> codec(Codec<I> idCodec) {
            return idCodec.comapFlatMap(
                    id -> byId.containsKey(id) ? DataResult.success(byId.get(id))
                            : DataResult.error(() -> "Unknown id " + id),
                    byValue::get);
        }
    }
}
