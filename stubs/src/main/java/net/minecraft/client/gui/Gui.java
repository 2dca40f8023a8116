// Stand-in for Minecraft's Gui: the HUD layers drawn each frame, the screen shown over them, and the mouse input that screen gets.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.Window;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

import org.jetbrains.annotations.Nullable;

public class Gui {
    /** One part of the HUD, drawn every frame under any screen. */
    @FunctionalInterface
    public interface Layer {
        void extract(GuiGraphicsExtractor graphics, float partialTick);
    }

    private final Minecraft minecraft;
    private final List<Layer> layers = new CopyOnWriteArrayList<>();
    @Nullable
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The open screen, or null when the game view has the input. */
    @Nullable
    public Screen screen() {
        return screen;
    }

    /**
     * Closes the open screen ({@link Screen#removed()}) and opens {@code next}, laid out in the
     * window's GUI-scaled size; null shows the game view again.
     */
    public void setScreen(@Nullable Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null && old != next) {
            old.removed();
        }
        if (next != null) {
            Window window = minecraft.getWindow();
            next.init(minecraft, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** Adds a HUD layer, drawn after the ones added before it. */
    public void addLayer(Layer layer) {
        layers.add(Objects.requireNonNull(layer, "layer"));
    }

    /**
     * One frame: the HUD layers, then the open screen, into a new recording the size of the
     * window. A screen laid out for another size is laid out again first.
     */
    public GuiGraphicsExtractor extractFrame(int mouseX, int mouseY, float partialTick) {
        Window window = minecraft.getWindow();
        int width = window.getGuiScaledWidth();
        int height = window.getGuiScaledHeight();
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(width, height);
        for (Layer layer : layers) {
            layer.extract(graphics, partialTick);
        }
        Screen shown = screen;
        if (shown != null) {
            if (shown.width != width || shown.height != height) {
                shown.resize(width, height);
            }
            shown.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
        return graphics;
    }

    /** A mouse button pressed at (x, y): the open screen gets it. False when nothing took it. */
    public boolean mouseClicked(double x, double y, int button) {
        Screen shown = screen;
        // The event always carries modifiers 0 and is never a double click, whatever keys are
        // held; the game's mouse handler passes the held modifiers and detects double clicks.
        return shown != null && shown.mouseClicked(new MouseButtonEvent(x, y, new MouseButtonInfo(button, 0)), false);
    }

    /** The wheel turned at (x, y): positive {@code scrollY} is away from the player (up). */
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        Screen shown = screen;
        return shown != null && shown.mouseScrolled(x, y, scrollX, scrollY);
    }

    /** The client tick: the open screen ticks. */
    public void tick() {
        Screen shown = screen;
        if (shown != null) {
            shown.tick();
        }
    }
}
