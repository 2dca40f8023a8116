// Stand-in for Minecraft's ClickEvent.
package net.minecraft.network.chat;

public interface ClickEvent {
    record CopyToClipboard(String value) implements ClickEvent {
    }
}
