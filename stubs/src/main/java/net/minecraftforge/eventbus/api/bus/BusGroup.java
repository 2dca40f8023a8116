// Stand-in for Forge EventBus 7's BusGroup: a named set of event buses, one per event type; DEFAULT holds the game's and each mod has its own.
package net.minecraftforge.eventbus.api.bus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BusGroup {
    public static final BusGroup DEFAULT = new BusGroup("default");

    private final String name;
    private final Map<Class<?>, EventBus<?>> buses = new ConcurrentHashMap<>();

    private BusGroup(String name) {
        this.name = name;
    }

    /** A new group, e.g. a mod's. */
    public static BusGroup create(String name) {
        return new BusGroup(name);
    }

    /** This group's bus for {@code type}, made when first asked for. */
    @SuppressWarnings("unchecked")
    <T> EventBus<T> bus(Class<T> type) {
        return (EventBus<T>) buses.computeIfAbsent(type, t -> new EventBus<>(this, type));
    }

    @Override
    public String toString() {
        return "BusGroup[" + name + "]";
    }
}
