/*
 * Draws the cabinet container screen and turns left clicks into bind and trim-step requests sent
 * through ClientTrophyNet. On every draw it reads collections and earned trims from
 * ClientTrophyRecord.current(), and the bound row, member presence, counts and trim index from the
 * menu; the screen itself keeps only the dropdown's open flag and scroll. Dropdown rows use one
 * numbering shared by drawList, mouseClicked and menu.boundRow: row 0 is "none" and row n is the
 * n-th collection sorted by id. Background and decor are drawn first, then the container's slots,
 * then the open dropdown on top.
 */
package za.co.weldedor.nerotrophies.client.screen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import za.co.weldedor.nerotrophies.block.Trims;
import za.co.weldedor.nerotrophies.blockentity.DisplayBlockEntity;
import za.co.weldedor.nerotrophies.client.net.ClientTrophyNet;
import za.co.weldedor.nerotrophies.client.net.ClientTrophyRecord;
import za.co.weldedor.nerotrophies.client.render.TrophyColours;
import za.co.weldedor.nerotrophies.client.render.TrophyDraw;
import za.co.weldedor.nerotrophies.client.render.TrophyLook;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.menu.CabinetMenu;
import za.co.weldedor.nerotrophies.network.RecordPayload;

/**
 * The cabinet screen: its slots, a collection field bound to one collection
 * (or none) with a dropdown, a completion bar and a trim picker.
 */
public class TrophyCabinetScreen extends AbstractContainerScreen<CabinetMenu> {

    /**
     * W and H size both the background blit and the screen handed to the superclass.
     */
    private static final int W = 176;
    private static final int H = 186;

    /**
     * FIELD_X and FIELD_Y are offsets from leftPos/topPos; the dropdown hangs 16 px below the
     * field, with ROW_H rows and at most ROWS_VISIBLE of them shown.
     */
    private static final int FIELD_X = 70;
    private static final int FIELD_Y = 28;
    private static final int FIELD_W = 98;
    private static final int ROW_H = 12;
    private static final int ROWS_VISIBLE = 6;

    /**
     * listScroll is the row shown at the top of the open dropdown; it is reset to 0 on each open
     * and clamped in mouseScrolled.
     */
    private boolean listOpen;
    private int listScroll;

    public TrophyCabinetScreen(CabinetMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, W, H);
    }

    // ---- model --------------------------------------------------------------

    private static List<RecordPayload.CollectionView> collections() {
        // Gives an empty list until a record has arrived; the sort by id fixes the row numbering
        // that bound(), drawList and mouseClicked all index into.
        var rec = ClientTrophyRecord.current();
        if (rec == null) return List.of();
        var list = new ArrayList<>(rec.collections());
        list.sort(Comparator.comparing(RecordPayload.CollectionView::id));
        return list;
    }

    private RecordPayload.CollectionView bound() {
        // Row 0 or any row past the list gives null. For example, row 3 with two collections known
        // gives null, so the field reads "none".
        int row = menu.boundRow();
        var all = collections();
        return row >= 1 && row <= all.size() ? all.get(row - 1) : null;
    }

    private static List<String> earnedTrims() {
        var rec = ClientTrophyRecord.current();
        // Empty until a record has arrived, which leaves only standard offered.
        return rec == null ? List.of() : rec.trims();
    }

    // ---- rendering ----------------------------------------------------------

    @Override
    public void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        // Drawn before the superclass so the slots and their items land on top of the background.
        drawAll(g, mouseX, mouseY);
        super.extractContents(g, mouseX, mouseY, partial);
        // Over the slots: the open dropdown must hide what is underneath it.
        drawList(g, mouseX, mouseY);
    }

    private void drawAll(GuiGraphicsExtractor g, int mx, int my) {
        int x = leftPos, y = topPos;
        Gui.blit(g, Gui.CABINET_SHEET, x, y, 0, 0, W, H, -1);

        // Wall cabinet: the extra back plate.
        if (menu.isWall()) Gui.blit(g, Gui.CABINET_SHEET, x + 8, y + 20,
                176, 0, 54, 36, -1);

        // Title, then the field's label.
        Gui.text(g, font, Component.translatable(menu.isWall()
                ? "container.nerotrophies.wall_cabinet" : "container.nerotrophies.trophy_cabinet"),
                x + 8, y + 6, TrophyColours.TEXT);
        Gui.text(g, font, Component.translatable("screen.nerotrophies.cabinet.collection"),
                x + FIELD_X, y + 18, TrophyColours.TEXT_2);

        // Tier highlights on held trophies, ghosts of missing members in empty slots.
        drawSlotDecor(g);

        // The collection field.
        var bound = bound();
        // Hover test over the field's 16 px height, reused for the sprite choice and the tooltip.
        boolean fieldHot = Gui.inside(mx, my, x + FIELD_X, y + FIELD_Y, FIELD_W, 16);
        // The field's three looks sit stacked in the sheet: normal at v 190, hovered at 206, open
        // at 222.
        Gui.blit(g, Gui.CABINET_SHEET, x + FIELD_X, y + FIELD_Y, 0,
                listOpen ? 222 : (fieldHot ? 206 : 190), FIELD_W, 16, -1);
        String boundName = bound == null ? Component.translatable("screen.nerotrophies.cabinet.none").getString()
                : Component.translatable(bound.title()).getString();
        // Width leaves 14 px at the right for the caret.
        Gui.text(g, font, Gui.fit(font, boundName, FIELD_W - 14),
                x + FIELD_X + 4, y + FIELD_Y + 4,
                bound == null ? TrophyColours.TEXT_FAINT : TrophyColours.TEXT);
        // The caret.
        Gui.blit(g, Gui.CABINET_SHEET, x + FIELD_X + FIELD_W - 9, y + FIELD_Y + 7, 220, 190, 5, 3, -1);
        if (fieldHot && !listOpen)
            Gui.tooltip(g, font, List.of(Component.translatable("screen.nerotrophies.cabinet.collection.tooltip")), mx, my);

        // Completion bar and trim picker, hidden while the dropdown is open.
        if (!listOpen) {
            // The memberCount check keeps the fill division below from dividing by zero.
            if (bound != null && menu.memberCount() > 0) {
                int count = menu.memberCount();
                // Scales present/total to the field width: 3 of 7 present gives round(98 * 3 / 7f)
                // = 42 px filled.
                int fill = Math.round(FIELD_W * menu.presentCount() / (float) count);
                g.fill(x + FIELD_X, y + FIELD_Y + ROW_H + 7, x + FIELD_X + FIELD_W, y + FIELD_Y + ROW_H + 11,
                        TrophyColours.TRACK);
                g.fill(x + FIELD_X, y + FIELD_Y + ROW_H + 7,
                        x + FIELD_X + fill, y + FIELD_Y + ROW_H + 11, TrophyColours.ACCENT);
                // Right-aligned by subtracting its rendered width from the field's right edge.
                String countText = menu.presentCount() + " / " + count;
                Gui.text(g, font, countText, x + FIELD_X + FIELD_W - font.width(countText),
                        y + FIELD_Y + ROW_H + 14, TrophyColours.TEXT_2);
            }

            drawTrim(g, mx, my);
        }
    }

    /** Tier highlights on held trophies; missing members ghosted into empty slots in order. */
    private void drawSlotDecor(GuiGraphicsExtractor g) {
        // Missing members are gathered in member order and handed out to empty slots in slot
        // order, so a ghost lands in the next free slot rather than any slot tied to that member.
        // Non-empty stacks without a stamp get no decor.
        var col = bound();
        List<Identifier> missing = new ArrayList<>();
        if (col != null) for (int i = 0; i < col.members().size(); i++)
            if (!menu.memberPresent(i)) missing.add(col.members().get(i));
        int nextGhost = 0;
        var rec = ClientTrophyRecord.current();
        for (int s = 0; s < menu.slotCount(); s++) {
            Slot slot = menu.slots.get(s);
            int sx = leftPos + slot.x - 1, sy = topPos + slot.y - 1; // one pixel out, over the slot border
            ItemStack stack = slot.getItem();
            TrophyStamp stamp = DisplayBlockEntity.stampOf(stack);
            if (stamp != null) {
                // A held trophy: tier highlight unless it is a replica.
                var look = TrophyLook.of(stamp, Optional.empty());
                // Replicas and looks with no tier get no highlight.
                if (!look.replica() && look.tier() != null)
                    Gui.blit(g, Gui.CABINET_SHEET, sx, sy, 200, 190, 18, 18,
                            TrophyColours.hilite(look.tier()));
            } else if (stack.isEmpty() && nextGhost < missing.size()) {
                // nextGhost advances even when the entry is unknown, so each missing member takes
                // one empty slot whether it shows an icon or a question mark.
                var e = rec == null ? null : rec.entry(missing.get(nextGhost++));
                if (e != null && !e.masked() && e.icon() != null) {
                    Gui.item(g, TrophyDraw.iconStack(e.icon()), sx + 1, sy + 1);
                    g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0xB31B1428); // dim the ghost
                } else {
                    // Masked or unknown member: a question mark.
                    Gui.text(g, font, "?", sx + 7, sy + 5, TrophyColours.GHOST_UNKNOWN);
                }
            }
        }
    }

    /** Trims the picker offers, in table order: standard, the current one, and earned ones. */
    private List<String> offeredTrims() {
        // Keeps Trims.ALL order; the current trim is offered even when it is not in the earned
        // list.
        var offered = new ArrayList<String>();
        String current = currentTrim();
        var earned = earnedTrims();
        for (var trim : Trims.ALL)
            if (trim.id().equals("standard") || trim.id().equals(current) || earned.contains(trim.id()))
                offered.add(trim.id());
        return offered;
    }

    /** The trim the menu reports, or standard when its index is out of range. */
    private String currentTrim() {
        int t = menu.trimIndex();
        // Example: an index of -1 or one past the table both read as standard.
        return t >= 0 && t < Trims.ALL.size() ? Trims.ALL.get(t).id() : "standard";
    }

    /** Stepping only makes sense when more than one trim is offered. */
    private boolean canStep() {
        // Standard is always in the list, so stepping needs at least one earned or current
        // non-standard trim.
        return offeredTrims().size() > 1;
    }

    /** Trim picker: step buttons, accent swatch and name, earned count. */
    private void drawTrim(GuiGraphicsExtractor g, int mx, int my) {
        int x = leftPos, y = topPos;
        // mouseClicked repeats this geometry as FIELD_Y + ROW_H + 22 + 10 for the buttons, so both
        // must change together.
        final int trimY = FIELD_Y + ROW_H + 22;
        Gui.text(g, font, Component.translatable("screen.nerotrophies.cabinet.trim"),
                x + FIELD_X, y + trimY, TrophyColours.TEXT_2);
        // Button sprites are picked by u: 176 normal, 188 hovered, 200 dimmed when stepping is not
        // possible.
        boolean step = canStep(), prevHot = Gui.inside(mx, my, x + FIELD_X, y + trimY + 10, 12, 16),
                nextHot = Gui.inside(mx, my, x + FIELD_X + FIELD_W - 12, y + trimY + 10, 12, 16);
        // Prev/next buttons, dimmed when there is nowhere to step.
        Gui.blit(g, Gui.CABINET_SHEET, x + FIELD_X, y + trimY + 10, 176 + 12 * (!step ? 2 : (prevHot ? 1 : 0)), 40, 12, 16, -1);
        Gui.blit(g, Gui.CABINET_SHEET, x + FIELD_X + FIELD_W - 12, y + trimY + 10, 176 + 12 * (!step ? 2 : (nextHot ? 1 : 0)), 56, 12, 16, -1);
        // The swatch+name panel, picking up the current trim's accent.
        g.fill(x + FIELD_X + 14, y + trimY + 10, x + FIELD_X + FIELD_W - 14, y + trimY + 26, TrophyColours.GLASS);
        var trim = Trims.byId(currentTrim());
        // Forces full alpha onto the trim's accent colour before filling the swatch.
        g.fill(x + FIELD_X + 18, y + trimY + 16, x + FIELD_X + 32, y + trimY + 20, 0xFF000000 | trim.accent());
        String name = Component.translatable("trim.nerotrophies." + trim.id()).getString();
        // A non-standard current trim that is not in the earned list takes the "applied" tooltip
        // line instead of "earned".
        boolean unearned = !trim.id().equals("standard") && !earnedTrims().contains(trim.id());
        Gui.text(g, font, Gui.fit(font, name, FIELD_W - 52), x + FIELD_X + 36, y + trimY + 14, TrophyColours.TEXT);
        int earnedCount = earnedTrims().size() + 1; // +1: standard is always available
        Gui.text(g, font, Component.translatable("screen.nerotrophies.cabinet.trim.count", earnedCount, Trims.ALL.size()),
                x + FIELD_X, y + trimY + 28, TrophyColours.TEXT_FAINT);
        // A button tooltip takes priority; the name panel's tooltip shows only when neither button
        // is hovered.
        if (prevHot || nextHot)
            Gui.tooltip(g, font, List.of(step
                    ? Component.translatable(prevHot ? "screen.nerotrophies.cabinet.trim.previous" : "screen.nerotrophies.cabinet.trim.next")
                    : Component.translatable("screen.nerotrophies.cabinet.trim.none")), mx, my);
        else if (Gui.inside(mx, my, x + FIELD_X + 14, y + trimY + 10, FIELD_W - 28, 16))
            Gui.tooltip(g, font, List.of(Component.literal(name), Component.translatable(unearned
                    ? "screen.nerotrophies.cabinet.trim.applied" : (trim.id().equals("standard")
                    ? "screen.nerotrophies.cabinet.trim.always" : "screen.nerotrophies.cabinet.trim.earned"))), mx, my);
    }

    /** The open dropdown: "none" first, then every collection. */
    private void drawList(GuiGraphicsExtractor g, int mx, int my) {
        if (!listOpen) return;
        int x = leftPos + FIELD_X, y = topPos + FIELD_Y + 16;
        var all = collections();
        // One "none" row plus one per collection, capped: eight collections give min(6, 9) = 6
        // rows.
        int rows = Math.min(ROWS_VISIBLE, all.size() + 1);
        Gui.panel(g, x, y, FIELD_W, rows * ROW_H, TrophyColours.PANEL, TrophyColours.PANEL_EDGE);
        int bound = menu.boundRow();
        for (int i = 0; i < rows; i++) {
            int row = listScroll + i;
            // Stops once the scrolled row runs past the last collection.
            if (row > all.size()) break;
            int ry = y + i * ROW_H;
            boolean hot = Gui.inside(mx, my, x, ry, FIELD_W, ROW_H);
            Gui.blit(g, Gui.CABINET_SHEET, x, ry, 100, hot ? 202 : 190, FIELD_W, ROW_H, -1);
            // A thin accent bar marks the row the menu reports as bound.
            if (row == bound) g.fill(x, ry, x + 2, ry + ROW_H, TrophyColours.ACCENT);
            String title, count = "";
            if (row == 0) {
                title = Component.translatable("screen.nerotrophies.cabinet.none").getString();
            } else {
                var col = all.get(row - 1);
                title = Component.translatable(col.title()).getString();
                // The count comes from the player's record, not from what the cabinet holds.
                count = earnedMembers(col) + "/" + col.members().size();
            }
            Gui.text(g, font, Gui.fit(font, title, FIELD_W - 30), x + 4, ry + 2, TrophyColours.TEXT);
            Gui.text(g, font, count, x + FIELD_W - 3 - font.width(count), ry + 2, TrophyColours.TEXT_2);
        }
    }

    /**
     * Members missing from the record count as not earned, and no record at all gives 0.
     */
    private static int earnedMembers(RecordPayload.CollectionView col) {
        var rec = ClientTrophyRecord.current();
        if (rec == null) return 0;
        int n = 0;
        for (Identifier id : col.members()) {
            var e = rec.entry(id);
            if (e != null && e.earned()) n++;
        }
        return n;
    }

    /**
     * Coordinates here are relative to the panel, unlike drawAll, which adds leftPos/topPos; the
     * title is drawn in drawAll instead.
     */
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // The player's inventory label.
        Gui.text(g, font, playerInventoryTitle, 8, 92, TrophyColours.TEXT_2);
    }

    // ---- input --------------------------------------------------------------

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        double mx = click.x(), my = click.y();
        int button = click.button();
        int x = leftPos, y = topPos;
        // Only the left button (0) is handled here. Other buttons go straight to the container.
        if (button == 0) {
            // While the list is open, any left click closes it and is consumed, even outside the
            // list; only a click on a row also sends a bind request.
            if (listOpen) {
                int lx = x + FIELD_X, ly = y + FIELD_Y + 16;
                var all = collections();
                int rows = Math.min(ROWS_VISIBLE, all.size() + 1);
                if (Gui.inside(mx, my, lx, ly, FIELD_W, rows * ROW_H)) {
                    // Truncating division maps the pixel offset to a row: 30 px down with
                    // listScroll 1 gives 1 + 2 = row 3, the third collection.
                    int row = listScroll + (int) ((my - ly) / ROW_H);
                    if (row >= 0 && row <= all.size())
                        // Ask the server to bind the picked row.
                        ClientTrophyNet.cabinetBindRow(menu.containerId, row);
                }
                // Closes at once; the field keeps showing menu.boundRow, so it changes only when
                // the menu reports the new row.
                listOpen = false;
                return true;
            }
            if (Gui.inside(mx, my, x + FIELD_X, y + FIELD_Y, FIELD_W, 16)) {
                listOpen = true;
                // Each opening starts at the top of the list.
                listScroll = 0;
                return true;
            }
            // Trim picker: ask the server to step to the previous/next trim.
            if (canStep() && Gui.inside(mx, my, x + FIELD_X, y + FIELD_Y + ROW_H + 22 + 10, 12, 16)) {
                // false steps back to the previous trim, true in the next branch steps forward.
                ClientTrophyNet.cabinetTrimStep(menu.containerId, false);
                return true;
            }
            if (canStep() && Gui.inside(mx, my, x + FIELD_X + FIELD_W - 12, y + FIELD_Y + ROW_H + 22 + 10, 12, 16)) {
                ClientTrophyNet.cabinetTrimStep(menu.containerId, true);
                return true;
            }
        }
        // Other buttons and unhandled left clicks fall through to the container's slot handling.
        return super.mouseClicked(click, doubled);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        if (listOpen) {
            // Total rows are collections + 1; with eight collections that is nine rows, so the
            // scroll tops out at 3. Each wheel event moves one row, whatever its size.
            int max = Math.max(0, collections().size() + 1 - ROWS_VISIBLE);
            listScroll = Math.max(0, Math.min(max, listScroll + (scrollY > 0 ? -1 : 1)));
            return true;
        }
        // With the list closed, scrolling is left to the container.
        return super.mouseScrolled(mx, my, scrollX, scrollY);
    }
}
