// Stand-in for Minecraft's NbtOps: DynamicOps over NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public Tag createNumeric(Number value) {
        // Minecraft's NbtOps makes a DoubleTag from every number; this stub keeps the boxed type,
        // and any other Number, such as a BigDecimal of 2.5, becomes IntTag 2 through intValue().
        if (value instanceof Long l) {
            return LongTag.valueOf(l);
        }
        if (value instanceof Float f) {
            return FloatTag.valueOf(f);
        }
        if (value instanceof Double d) {
            return DoubleTag.valueOf(d);
        }
        if (value instanceof Byte b) {
            return ByteTag.valueOf(b);
        }
        if (value instanceof Short s) {
            return ShortTag.valueOf(s);
        }
        return IntTag.valueOf(value.intValue());
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf((byte) (value ? 1 : 0));
    }

    @Override
    public Tag createList(Stream<Tag> values) {
        // This always makes a ListTag, whereas Minecraft turns an all-byte, all-int or all-long
        // list into a ByteArrayTag, IntArrayTag or LongArrayTag.
        ListTag list = new ListTag();
        values.forEach(list::add);
        return list;
    }

    @Override
    public Tag createMap(Map<String, Tag> values) {
        CompoundTag tag = new CompoundTag();
        values.forEach(tag::put);
        return tag;
    }

    @Override
    public Tag createIntList(IntStream values) {
        return new IntArrayTag(values.toArray());
    }

    @Override
    public Tag createLongList(LongStream values) {
        return new LongArrayTag(values.toArray());
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n
                ? DataResult.success(n.box())
                : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s
                ? DataResult.success(s.value())
                : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        // A ByteArrayTag falls through to the error here, whereas Minecraft streams its elements
        // like any collection tag.
        if (input instanceof ListTag list) {
            return DataResult.success(List.copyOf(list).stream());
        }
        if (input instanceof IntArrayTag a) {
            return DataResult.success(IntStream.of(a.getAsIntArray()).mapToObj(IntTag::valueOf));
        }
        if (input instanceof LongArrayTag a) {
            return DataResult.success(LongStream.of(a.getAsLongArray()).mapToObj(LongTag::valueOf));
        }
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Map<String, Tag>> getMapValues(Tag input) {
        if (input instanceof CompoundTag c) {
            Map<String, Tag> out = new LinkedHashMap<>();
            c.keySet().forEach(k -> out.put(k, c.get(k)));
            return DataResult.success(out);
        }
        return DataResult.error(() -> "Not a compound tag: " + input);
    }

    @Override
    public DataResult<IntStream> getIntStream(Tag input) {
        return input instanceof IntArrayTag a
                ? DataResult.success(IntStream.of(a.getAsIntArray()))
                : DynamicOps.super.getIntStream(input);
    }

    @Override
    public DataResult<LongStream> getLongStream(Tag input) {
        return input instanceof LongArrayTag a
                ? DataResult.success(LongStream.of(a.getAsLongArray()))
                : DynamicOps.super.getLongStream(input);
    }

    /** Reads a value of any other form as a tag. */
    public static <T> Tag convertFrom(DynamicOps<T> ops, T input) {
        if (input instanceof Tag tag && ops instanceof NbtOps) {
            return tag;
        }
        DataResult<Map<String, T>> map = ops.getMapValues(input);
        if (map.isSuccess()) {
            CompoundTag tag = new CompoundTag();
            map.getOrThrow().forEach((k, v) -> tag.put(k, convertFrom(ops, v)));
            return tag;
        }
        DataResult<Stream<T>> list = ops.getStream(input);
        if (list.isSuccess()) {
            ListTag tag = new ListTag();
            list.getOrThrow().forEach(v -> tag.add(convertFrom(ops, v)));
            return tag;
        }
        DataResult<String> string = ops.getStringValue(input);
        if (string.isSuccess()) {
            return StringTag.valueOf(string.getOrThrow());
        }
        return ops.getNumberValue(input).map(INSTANCE::createNumeric).result().orElse(EndTag.INSTANCE);
    }

    /** Writes a tag in another form. */
    public static <T> T convertTo(DynamicOps<T> ops, Tag tag) {
        if (ops instanceof NbtOps) {
            @SuppressWarnings("unchecked")
            T same = (T) tag;
            return same;
        }
        if (tag instanceof CompoundTag c) {
            Map<String, T> out = new LinkedHashMap<>();
            c.keySet().forEach(k -> out.put(k, convertTo(ops, c.get(k))));
            return ops.createMap(out);
        }
        if (tag instanceof StringTag s) {
            return ops.createString(s.value());
        }
        if (tag instanceof NumericTag n) {
            return ops.createNumeric(n.box());
        }
        DataResult<Stream<Tag>> list = INSTANCE.getStream(tag);
        if (list.isSuccess()) {
            return ops.createList(list.getOrThrow().map(t -> convertTo(ops, t)));
        }
        return ops.empty();
    }
}
