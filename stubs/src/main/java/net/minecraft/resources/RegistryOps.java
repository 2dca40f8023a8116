// Stand-in for Minecraft's RegistryOps: DynamicOps that also know where to look registry entries up.
package net.minecraft.resources;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.ListBuilder;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

import net.minecraft.core.HolderLookup;

/**
 * Methods not overridden here, such as createFloat, createByte or getMap, run DynamicOps' defaults
 * built on the forwarded methods like createNumeric, not the delegate's own versions, unlike
 * Minecraft's RegistryOps, which hands them to the delegate.
 */
public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final HolderLookup.Provider lookupProvider;

    private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        this.delegate = delegate;
        this.lookupProvider = lookupProvider;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        return new RegistryOps<>(delegate instanceof RegistryOps<T> ops ? ops.delegate : delegate, lookupProvider);
    }

    public HolderLookup.Provider lookupProvider() {
        return lookupProvider;
    }

    @Override
    public T empty() {
        return delegate.empty();
    }

    @Override
    public T createNumeric(Number value) {
        return delegate.createNumeric(value);
    }

    @Override
    public T createString(String value) {
        return delegate.createString(value);
    }

    @Override
    public T createBoolean(boolean value) {
        return delegate.createBoolean(value);
    }

    @Override
    public T createList(Stream<T> values) {
        return delegate.createList(values);
    }

    @Override
    public T createMap(Map<String, T> values) {
        return delegate.createMap(values);
    }

    @Override
    public DataResult<Number> getNumberValue(T input) {
        return delegate.getNumberValue(input);
    }

    @Override
    public DataResult<String> getStringValue(T input) {
        return delegate.getStringValue(input);
    }

    @Override
    public DataResult<Stream<T>> getStream(T input) {
        return delegate.getStream(input);
    }

    @Override
    public DataResult<Map<String, T>> getMapValues(T input) {
        return delegate.getMapValues(input);
    }

    @Override
    public T createInt(int value) {
        return delegate.createInt(value);
    }

    @Override
    public T createLong(long value) {
        return delegate.createLong(value);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(T input) {
        return delegate.getBooleanValue(input);
    }

    @Override
    public DataResult<Consumer<Consumer<T>>> getList(T input) {
        return delegate.getList(input);
    }

    @Override
    public T createIntList(IntStream values) {
        return delegate.createIntList(values);
    }

    @Override
    public T createLongList(LongStream values) {
        return delegate.createLongList(values);
    }

    @Override
    public DataResult<IntStream> getIntStream(T input) {
        return delegate.getIntStream(input);
    }

    @Override
    public DataResult<LongStream> getLongStream(T input) {
        return delegate.getLongStream(input);
    }

    @Override
    public ListBuilder<T> listBuilder() {
        return new ListBuilder<>(this);
    }

    @Override
    public DataResult<T> mergeToList(T prefix, List<T> values) {
        return delegate.mergeToList(prefix, values);
    }

    @Override
    public DataResult<T> mergeToMap(T prefix, Map<String, T> values) {
        return delegate.mergeToMap(prefix, values);
    }
}
