// Stand-in for Blaze3D's Window: the game window's size and GUI scale; no real window is opened.
package com.mojang.blaze3d.platform;

public final class Window {
    private int width;
    private int height;
    private int guiScale;

    public Window(int width, int height, int guiScale) {
        setSize(width, height);
        setGuiScale(guiScale);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getGuiScale() {
        return guiScale;
    }

    /** The width screens lay out in: the window width over the GUI scale, rounded up. */
    public int getGuiScaledWidth() {
        return (width + guiScale - 1) / guiScale;
    }

    public int getGuiScaledHeight() {
        return (height + guiScale - 1) / guiScale;
    }

    /** Resizes the window; the open screen is laid out again on the next frame. */
    public void setSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("window size must be positive: " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
    }

    public void setGuiScale(int guiScale) {
        // Rejects zero or negative scales, which Minecraft's Window does not check.
        if (guiScale <= 0) {
            throw new IllegalArgumentException("gui scale must be positive: " + guiScale);
        }
        this.guiScale = guiScale;
    }
}
