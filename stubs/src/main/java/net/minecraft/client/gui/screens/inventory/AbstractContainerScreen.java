// Stand-in for Minecraft's AbstractContainerScreen: a menu's screen, its panel centred, drawing the slots' items, the labels and the hovered item's tooltip.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    private static final int LABEL_COLOUR = 0xFF404040;
    private static final int SLOT_HIGHLIGHT = 0x80FFFFFF;

    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth;
    protected int imageHeight;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY;
    /** The panel's top-left corner on the screen; set by {@link #init()}. */
    protected int leftPos;
    protected int topPos;
    @Nullable
    protected Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        extractContents(graphics, mouseX, mouseY, partialTick);
        // The hovered slot's item tooltip, unless the mouse carries a stack.
        if (hoveredSlot != null && hoveredSlot.hasItem() && menu.getCarried().isEmpty()) {
            List<FormattedCharSequence> lines = new ArrayList<>();
            for (Component line : getTooltipFromItem(minecraft, hoveredSlot.getItem())) {
                lines.add(FormattedCharSequence.forward(line.getString(), line.getStyle()));
            }
            graphics.setTooltipForNextFrame(font, lines, mouseX, mouseY);
        }
    }

    /**
     * The slots (their items, and a highlight on the one under the mouse), then the labels with
     * the pose moved to the panel's corner, then the stack the mouse carries.
     */
    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        hoveredSlot = null;
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x;
            int y = topPos + slot.y;
            ItemStack stack = slot.getItem();
            if (!stack.isEmpty()) {
                graphics.item(stack, x, y);
            }
            // The hover area is the slot's 16×16 square; the game's hover test reaches one pixel
            // beyond it on every side.
            if (mouseX >= x && mouseY >= y && mouseX < x + 16 && mouseY < y + 16) {
                hoveredSlot = slot;
                graphics.fill(x, y, x + 16, y + 16, SLOT_HIGHLIGHT);
            }
        }
        graphics.pose().pushMatrix();
        graphics.pose().translate(leftPos, topPos);
        extractLabels(graphics, mouseX, mouseY);
        graphics.pose().popMatrix();
        ItemStack carried = menu.getCarried();
        if (!carried.isEmpty()) {
            graphics.item(carried, mouseX - 8, mouseY - 8);
        }
    }

    /** The title and the inventory label, relative to the panel's corner. */
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, titleLabelX, titleLabelY, LABEL_COLOUR, false);
        graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, LABEL_COLOUR, false);
    }

    /** The slot under (x, y), or null. */
    @Nullable
    protected Slot findSlot(double x, double y) {
        for (Slot slot : menu.slots) {
            int sx = leftPos + slot.x;
            int sy = topPos + slot.y;
            if (x >= sx && y >= sy && x < sx + 16 && y < sy + 16) {
                return slot;
            }
        }
        return null;
    }

    /** A click on a slot picks up or puts down there, on the server. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        Slot slot = findSlot(event.x(), event.y());
        if (slot != null) {
            // Every click is a plain pickup, whatever the button or a held shift; the game turns a
            // shift-click into a quick move and handles throwing and cloning.
            slotClicked(slot, slot.index, event.button(), ClickType.PICKUP);
            return true;
        }
        // A click outside every slot is only passed on; in the game a click outside the panel
        // drops the carried stack.
        return super.mouseClicked(event, doubleClick);
    }

    protected void slotClicked(Slot slot, int slotId, int mouseButton, ClickType type) {
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, mouseButton, type, minecraft.player);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** Closing the screen leaves the menu on the client. */
    @Override
    public void removed() {
        if (minecraft != null && minecraft.player != null && minecraft.player.containerMenu == menu) {
            // The game never leaves this field null: closing returns the player to its own
            // inventory menu, and the menu's removal hook also runs.
            minecraft.player.containerMenu = null;
        }
        super.removed();
    }
}
