// Stand-in for Minecraft's OptionInstance: one option's current value.
package net.minecraft.client;

import java.util.Objects;

public final class OptionInstance<T> {
    private final String captionKey;
    private T value;

    public OptionInstance(String captionKey, T initialValue) {
        this.captionKey = captionKey;
        this.value = Objects.requireNonNull(initialValue, "initialValue");
    }

    public String captionKey() {
        return captionKey;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        // Stored as given; Minecraft validates and runs a callback.
        this.value = Objects.requireNonNull(value, "value");
    }
}
