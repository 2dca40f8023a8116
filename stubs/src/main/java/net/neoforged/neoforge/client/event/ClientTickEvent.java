// Stand-in for NeoForge's ClientTickEvent: the client's tick on NeoForge.EVENT_BUS; Post fires after the game's own tick work.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/**
 * NeoForge also has a Pre subclass.
 */
public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() {
    }

    public static class Post extends ClientTickEvent {
        public Post() {
        }
    }
}
