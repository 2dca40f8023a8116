// Stand-in for Minecraft's Screen: a titled full-window view laid out in the GUI-scaled size, taking mouse input.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

import org.jetbrains.annotations.Nullable;

public abstract class Screen {
    protected final Component title;
    @Nullable
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Opens the screen in a window of the given GUI-scaled size; runs {@link #init()}. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        init();
    }

    /** The window changed size: the screen is laid out again through {@link #init()}. */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        init();
    }

    /** Lays the screen out; runs on opening and again on every resize. */
    protected void init() {
    }

    /** The screen was closed or replaced. */
    public void removed() {
    }

    public void tick() {
    }

    /** Whether a single-player game pauses while this screen is open. */
    public boolean isPauseScreen() {
        return true;
    }

    public void onClose() {
        if (minecraft != null) {
            minecraft.gui.setScreen(null);
        }
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The bare screen takes no click; in the game a screen passes it on to its child widgets,
        // which this stub does not keep.
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    /** Draws the screen for one frame; the bare screen draws nothing. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** An item's tooltip: its name, then the lines its item adds. */
    public static List<Component> getTooltipFromItem(Minecraft minecraft, ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        lines.add(stack.getHoverName());
        // The minecraft argument is ignored: the context is always empty and the flag always
        // normal, and no enchantment, attribute or other component lines are added. The game
        // builds the full tooltip from the stack, with advanced tooltips following the player's
        // options.
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, lines::add,
                TooltipFlag.NORMAL);
        return lines;
    }
}
