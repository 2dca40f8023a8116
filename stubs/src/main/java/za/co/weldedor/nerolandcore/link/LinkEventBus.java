// Stand-in for NeroLandCore's Nero Link event bus: hands each published event to every subscriber.
package za.co.weldedor.nerolandcore.link;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LinkEventBus {
    private static final Logger LOGGER = LoggerFactory.getLogger("NeroLandCore");

    private final List<Consumer<LinkEvent>> subscribers = new CopyOnWriteArrayList<>();

    /** Delivers the event at once, on this thread, to each subscriber in subscription order. */
    public void publish(LinkEvent event) {
        for (Consumer<LinkEvent> subscriber : subscribers) {
            try {
                subscriber.accept(event);
            } catch (RuntimeException e) {
                // One failing subscriber does not keep the event from the others.
                LOGGER.warn("[NeroLandCore] link subscriber failed on {}/{}: {}", event.moduleId(), event.topic(), e.toString());
            }
        }
    }

    /** Adds a subscriber; it sees every event published from now on. */
    public void subscribe(Consumer<LinkEvent> subscriber) {
        subscribers.add(subscriber);
    }

    /** Removes a subscriber; returns whether it was subscribed. */
    public boolean unsubscribe(Consumer<LinkEvent> subscriber) {
        return subscribers.remove(subscriber);
    }
}
