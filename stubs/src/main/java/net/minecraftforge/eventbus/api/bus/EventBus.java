// Stand-in for Forge EventBus 7's EventBus: the listeners of one event type in one bus group, called in order by post.
package net.minecraftforge.eventbus.api.bus;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class EventBus<T> {
    private final BusGroup group;
    private final Class<T> type;
    private final List<Consumer<T>> listeners = new CopyOnWriteArrayList<>();

    EventBus(BusGroup group, Class<T> type) {
        this.group = group;
        this.type = type;
    }

    /** The bus of {@code type} in the default group. */
    public static <T> EventBus<T> create(Class<T> type) {
        return create(BusGroup.DEFAULT, type);
    }

    /** The bus of {@code type} in {@code group}; the same bus every time. */
    public static <T> EventBus<T> create(BusGroup group, Class<T> type) {
        return group.bus(type);
    }

    public Consumer<T> addListener(Consumer<T> listener) {
        listeners.add(Objects.requireNonNull(listener, "listener"));
        return listener;
    }

    /** Calls every listener with the event, in the order they were added. */
    public void post(T event) {
        if (!type.isInstance(event)) {
            throw new IllegalArgumentException(event + " is not a " + type.getName());
        }
        for (Consumer<T> listener : listeners) {
            listener.accept(event);
        }
    }

    @Override
    public String toString() {
        return "EventBus[" + type.getName() + " in " + group + "]";
    }
}
