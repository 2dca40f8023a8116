// Stand-in for Minecraft's MouseButtonEvent: a mouse button pressed at a point of the GUI-scaled screen.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {
    /** 0 is the left button, 1 the right, 2 the middle. */
    public int button() {
        return buttonInfo.button();
    }

    public int modifiers() {
        return buttonInfo.modifiers();
    }
}
