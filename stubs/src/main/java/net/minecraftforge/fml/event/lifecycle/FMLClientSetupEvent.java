// Stand-in for Forge's FMLClientSetupEvent: the client's setup, fired on each mod's bus group; work that must run on the main thread is queued to it.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class FMLClientSetupEvent {
    private final Executor mainThread;

    /** Fired by the loader; {@code mainThread} runs the queued work. */
    public FMLClientSetupEvent(Executor mainThread) {
        this.mainThread = mainThread;
    }

    public static EventBus<FMLClientSetupEvent> getBus(BusGroup modBusGroup) {
        return EventBus.create(modBusGroup, FMLClientSetupEvent.class);
    }

    /** Runs {@code work} on the main thread, not the loading thread that fired this event. */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        return CompletableFuture.runAsync(work, mainThread);
    }
}
