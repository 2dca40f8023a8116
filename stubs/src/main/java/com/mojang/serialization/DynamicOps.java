// Stand-in for DataFixerUpper's DynamicOps: reads and writes one serialized form (JSON, NBT).
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    T createString(String value);

    T createBoolean(boolean value);

    T createList(Stream<T> values);

    /** A map with string keys, in the given order. */
    T createMap(Map<String, T> values);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    /** The entries of a map value, keyed by name. */
    DataResult<Map<String, T>> getMapValues(T input);

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createLong(long value) {
        return createNumeric(value);
    }

    default DataResult<Boolean> getBooleanValue(T input) {
        // Any number whose int value is non-zero counts as true in this stub. DataFixerUpper tests
        // the byte value instead, so 256 gives true here but false there.
        return getNumberValue(input).map(n -> n.intValue() != 0);
    }

    default DataResult<Consumer<Consumer<T>>> getList(T input) {
        // The stream is collected first, so the returned consumer can be run more than once.
        // DataFixerUpper hands back the stream's forEach, which works only once.
        return getStream(input).map(stream -> {
            List<T> values = stream.toList();
            return sink -> values.forEach(sink);
        });
    }

    default T createIntList(IntStream values) {
        return createList(values.mapToObj(this::createInt));
    }

    default T createLongList(LongStream values) {
        return createList(values.mapToObj(this::createLong));
    }

    default DataResult<IntStream> getIntStream(T input) {
        return getStream(input).flatMap(s -> {
            List<T> values = s.toList();
            int[] out = new int[values.size()];
            for (int i = 0; i < out.length; i++) {
                DataResult<Number> n = getNumberValue(values.get(i));
                if (n.isError()) {
                    return DataResult.error(() -> "not a number list: " + input);
                }
                out[i] = n.getOrThrow().intValue();
            }
            return DataResult.success(IntStream.of(out));
        });
    }

    default DataResult<LongStream> getLongStream(T input) {
        return getStream(input).flatMap(s -> {
            List<T> values = s.toList();
            long[] out = new long[values.size()];
            for (int i = 0; i < out.length; i++) {
                DataResult<Number> n = getNumberValue(values.get(i));
                if (n.isError()) {
                    return DataResult.error(() -> "not a number list: " + input);
                }
                out[i] = n.getOrThrow().longValue();
            }
            return DataResult.success(LongStream.of(out));
        });
    }

    default ListBuilder<T> listBuilder() {
        return new ListBuilder<>(this);
    }

    /** Appends values to a list prefix; the empty value counts as an empty list. */
    default DataResult<T> mergeToList(T prefix, List<T> values) {
        if (prefix == null || prefix.equals(empty())) {
            return DataResult.success(createList(values.stream()));
        }
        return getStream(prefix).map(s -> {
            List<T> all = new ArrayList<>(s.toList());
            all.addAll(values);
            return createList(all.stream());
        });
    }

    /** Adds fields to a map prefix; the empty value counts as an empty map. */
    default DataResult<T> mergeToMap(T prefix, Map<String, T> values) {
        if (prefix == null || prefix.equals(empty())) {
            return DataResult.success(createMap(values));
        }
        return getMapValues(prefix).map(m -> {
            Map<String, T> all = new LinkedHashMap<>(m);
            all.putAll(values);
            return createMap(all);
        });
    }
}
