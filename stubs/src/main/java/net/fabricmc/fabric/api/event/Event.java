// Stand-in for Fabric API's Event: the listeners of one kind, all called through invoker().
package net.fabricmc.fabric.api.event;

public abstract class Event<T> {
    /** Calls every registered listener; replaced whenever one registers. */
    protected volatile T invoker;

    public final T invoker() {
        return invoker;
    }

    public abstract void register(T listener);
}
