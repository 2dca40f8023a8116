// Stand-in for DataFixerUpper's ListBuilder: gathers encoded elements into one list value.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;

public final class ListBuilder<T> {
    private final DynamicOps<T> ops;
    private final List<T> elements = new ArrayList<>();
    private DataResult<?> failure;

    public ListBuilder(DynamicOps<T> ops) {
        this.ops = ops;
    }

    public ListBuilder<T> add(T value) {
        elements.add(value);
        return this;
    }

    public ListBuilder<T> add(DataResult<T> value) {
        value.ifSuccess(elements::add);
        if (value.isError() && failure == null) {
            failure = value;
        }
        return this;
    }

    public DataResult<T> build(T prefix) {
        if (failure != null) {
            // Keeps only the first error's message and drops the partial list, unlike
            // DataFixerUpper.
            return DataResult.error(() -> failure.error().orElseThrow().message());
        }
        return ops.mergeToList(prefix, elements);
    }
}
