/*
 * Draws the trophy book panel and handles its input, working from the record that
 * ClientTrophyRecord holds. Each frame, draw builds a BookModel from that record and lays out a
 * header with the overall gauge and tier filter chips, then a rail of category tabs with a
 * collections row, then either the card grid or the collection list, each with a detail strip for
 * the current selection, and finally a footer with two toggles. Hover checks along the way collect
 * lines into tooltip, which is drawn last. click repeats the same geometry in the same order to
 * route a left click, and sends changes through ClientTrophyNet. View state such as tab, filters,
 * scroll, selections and the arm timer lives on the screen, so it survives record updates; the
 * listener registered in init only restamps recordSeenAt.
 */
package za.co.weldedor.nerotrophies.client.screen;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.block.DisplaySounds;
import za.co.weldedor.nerotrophies.block.Trims;
import za.co.weldedor.nerotrophies.client.GaugeTooltips;
import za.co.weldedor.nerotrophies.client.net.ClientTrophyNet;
import za.co.weldedor.nerotrophies.client.net.ClientTrophyRecord;
import za.co.weldedor.nerotrophies.client.render.TrophyColours;
import za.co.weldedor.nerotrophies.client.render.TrophyDraw;
import za.co.weldedor.nerotrophies.network.RecordPayload;
import za.co.weldedor.nerotrophies.registry.ModDataComponents;
import za.co.weldedor.nerotrophies.registry.ModItems;

/**
 * The Trophy Book.
 *
 * <p>Two views over the same record: a grid of trophy cards per category tab, and a
 * collection view.
 */
public class TrophyBookScreen extends Screen {

    /**
     * Largest panel size in pixels; init clamps the real size between this, the window less a
     * margin, and a floor of 260 by 180.
     */
    private static final int W = 560;
    private static final int H = 340;
    /**
     * Padding from the panel edge to the rail and to the main area; mainW subtracts it on both
     * sides.
     */
    private static final int MARGIN = 6;
    private static final int RAIL_W = 112;
    /**
     * Space between the rail and the main area and between grid cards; the column count and the
     * click-to-card maths both use cardW + GAP as the stride.
     */
    private static final int GAP = 4;

    /**
     * Earned dates use the player's system time zone, so one epoch stamp can show as a different
     * day for players in different zones.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd")
            .withZone(ZoneId.systemDefault());

    /**
     * How long a reclaim stays armed after the first click, in client wall-clock milliseconds; a
     * second click inside this window commits.
     */
    private static final long ARM_MILLIS = 3000;

    /**
     * Category &rarr; emblem sheet cell. Unknown categories fall back to cell 23.
     */
    private static final Map<String, Integer> EMBLEMS = Map.ofEntries(
            Map.entry("nerolandcore", 2), Map.entry("minecraft", 2),
            Map.entry("nerospace", 3), Map.entry("nerotech", 4),
            Map.entry("neropower", 5), Map.entry("nerologistics", 6),
            Map.entry("neroeconomy", 7), Map.entry("nerofactions", 8),
            Map.entry("nerocolonies", 9), Map.entry("nerosecurity", 10),
            Map.entry("neroevents", 11), Map.entry("neroquests", 12),
            Map.entry("nerocreatures", 13), Map.entry("neroagriculture", 14),
            Map.entry("nerocompanion", 15), Map.entry("neroruins", 16),
            Map.entry("nerodecor", 17), Map.entry("neronotes", 18),
            Map.entry("neroarcade", 19), Map.entry("nerolink", 20),
            Map.entry("neromaps", 21), Map.entry("nerotrophies", 22));

    /**
     * Kept as one instance because each evaluation of this::recordChanged yields a new object;
     * removed must pass removeListener the same object that init passed to addListener.
     */
    private final Runnable listener = this::recordChanged;

    /**
     * Panel rectangle (left, top, width, height), set in init and read by every layout helper, so
     * render and click maths agree.
     */
    private int hx, hy, hw, hh;

    /** Rail width: 28 compact, 92 medium, 112 wide. */
    private int railW;
    /**
     * Card width and the number of columns that fit in mainW; clickGrid divides by the same
     * stride, so both are only set in init.
     */
    private int cardW;
    private int columns;

    /**
     * Index into model.tabs(); a new record can carry fewer tabs, so readers clamp it to the last
     * tab.
     */
    private int tab; // 0 = all, then category order
    private boolean collectionsView;

    /**
     * Tiers toggled with the chips; passed to BookModel.cards for the grid, and when it is not
     * empty a hidden-cards note is drawn under the grid.
     */
    private final Set<TrophyTier> filters = BookModel.noFilters();
    /**
     * Row offset shared by the grid and the collection list; reset on switching views or filters,
     * and clamped by render to the current content.
     */
    private int scroll;
    /**
     * Selected grid card; while set, the grid shrinks to leave room for the detail strip.
     */
    private @Nullable Identifier selected;
    /**
     * Selected collection; unlike selected, it is not cleared when switching between views.
     */
    private @Nullable Identifier selectedCollection;
    /**
     * Client wall-clock time until which a reclaim is armed; 0 means disarmed.
     */
    private long armedUntil;
    /**
     * Starts at construction time, so until the first record change the server clock is advanced
     * from when the screen was made.
     */
    private long recordSeenAt = System.currentTimeMillis();

    /**
     * Hover lines gathered during one frame and drawn after everything else.
     */
    private final List<Component> tooltip = new ArrayList<>();

    public TrophyBookScreen() {
        super(Component.translatable("screen.nerotrophies.book.title"));
    }

    @Override
    protected void init() {
        super.init();
        // Panel size, clamped to the screen.
        hw = Math.max(260, Math.min(W, this.width - 60));
        hh = Math.max(180, Math.min(H, this.height - 30));
        // Centres the panel; integer division can leave an odd pixel on the right or bottom.
        hx = (this.width - hw) / 2;
        hy = (this.height - hh) / 2;

        // Compact below 427 wide, medium below 520, wide above.
        railW = hw < 427 ? 28 : (hw < 520 ? 92 : RAIL_W);
        cardW = hw < 520 ? 100 : 104;
        // Adding GAP once counts the last card, which needs no trailing gap. At hw = 340: railW
        // 28, cardW 100, mainW = 340 - 6 - 38 = 296, columns = 300 / 104 = 2. At hw = 560: mainW =
        // 432, columns = 436 / 108 = 4. The max keeps at least one column.
        columns = Math.max(1, (mainW() + GAP) / (cardW + GAP));

        // The listener is registered before refreshBook is called, so a record change raised by
        // that call already reaches recordChanged.
        ClientTrophyRecord.addListener(listener);
        ClientTrophyNet.refreshBook();
        play(DisplaySounds.BOOK_OPEN);
    }

    @Override
    public void removed() {
        // Pairs with addListener in init and uses the same listener instance.
        ClientTrophyRecord.removeListener(listener);
        super.removed();
    }

    @Override
    public boolean isPauseScreen() {
        // Not a pause screen, so the game keeps running behind the book.
        return false;
    }

    private void recordChanged() {
        // Remember when the record arrived, so its server-now stamp can be advanced locally.
        recordSeenAt = System.currentTimeMillis();
    }

    /**
     * Left edge of the main area, just past the margin, the rail and the gap.
     */
    private int mainX() {
        return hx + MARGIN + railW + GAP;
    }

    private int mainW() {
        // Width left for the main area after a margin on each side, the rail and the gap.
        return hw - MARGIN - (MARGIN + railW + GAP);
    }

    private int detailY() {
        // Top of the detail strip, 74 px above the panel bottom; the strip's 58 px end at hy + hh
        // - 16, just above the footer row.
        return hy + hh - 74;
    }

    private static void play(SoundEvent sound) {
        // forUI plays the sound unpositioned at pitch 1.0, rather than at a place in the world.
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(sound, 1.0F));
    }

    // Render.

    private void draw(GuiGraphicsExtractor g, int mx, int my) {
        // Cleared first, so hover lines from the previous frame don't carry over.
        tooltip.clear();
        Gui.panel(g, hx, hy, hw, hh, TrophyColours.PANEL, TrophyColours.PANEL_EDGE);
        brackets(g);

        // The record is null before the first sync; in that case only the loading line is drawn
        // and no model is built.
        RecordPayload record = ClientTrophyRecord.current();
        Gui.text(g, font, title, hx + 8, hy + 7, TrophyColours.TEXT);
        g.fill(hx + 1, hy + 22, hx + hw - 1, hy + 23, TrophyColours.PANEL_EDGE);

        if (record == null) {
            Component loading = Component.translatable("screen.nerotrophies.book.loading");
            Gui.text(g, font, loading, hx + (hw - font.width(loading)) / 2, hy + hh / 2 - 4, TrophyColours.TEXT_2);
            return;
        }
        // The model is rebuilt from the record every frame, so counts and card lists follow record
        // updates without any extra bookkeeping.
        BookModel model = new BookModel(record);

        header(g, model, mx, my);
        rail(g, model, mx, my);
        if (collectionsView) collections(g, model, mx, my);
        else grid(g, model, mx, my);
        footer(g, record, mx, my);

        // Tooltip goes last so it sits over the rest of the frame.
        if (!tooltip.isEmpty()) Gui.tooltip(g, font, tooltip, mx, my);
    }

    private void brackets(GuiGraphicsExtractor g) {
        // Draws an L of two 3 px strokes, in the accent colour, at each corner of the panel.
        int c = TrophyColours.ACCENT;
        int x0 = hx;
        int y0 = hy;
        int x1 = hx + hw;
        int y1 = hy + hh;
        g.fill(x0, y0, x0 + 3, y0 + 1, c);
        g.fill(x0, y0, x0 + 1, y0 + 3, c);
        g.fill(x1 - 3, y0, x1, y0 + 1, c);
        g.fill(x1 - 1, y0, x1, y0 + 3, c);
        g.fill(x0, y1 - 1, x0 + 3, y1, c);
        g.fill(x0, y1 - 3, x0 + 1, y1, c);
        g.fill(x1 - 3, y1 - 1, x1, y1, c);
        g.fill(x1 - 1, y1 - 3, x1, y1, c);
    }

    /**
     * One pip per tier step; a diamond for nero.
     */
    private void pips(GuiGraphicsExtractor g, TrophyTier tier, int x, int y, int colour) {
        // Nero draws a single 3 by 3 diamond cell from the sheet instead of counted pips.
        if (tier == TrophyTier.NERO) {
            Gui.blit(g, Gui.BOOK_SHEET, x, y, 36, 56, 3, 3, colour);
            return;
        }
        // Other tiers draw ordinal + 1 pips spaced 4 px apart, so the tier at ordinal 2 gets three
        // pips spanning 11 px.
        int n = tier.ordinal() + 1;
        for (int i = 0; i < n; i++) Gui.blit(g, Gui.BOOK_SHEET, x + i * 4, y, 32, 56, 3, 3, colour);
    }

    private void header(GuiGraphicsExtractor g, BookModel model, int mx, int my) {
        // Tab 0 is the all tab, and its earned and total feed the overall gauge.
        BookModel.Tab all = model.tabs().get(0);
        int barX = hx + 78;
        int barW = hw < 520 ? 92 : 220;
        g.fill(barX, hy + 9, barX + barW, hy + 13, TrophyColours.TRACK);
        // Integer fill width, guarded against a zero total; with barW 220 and 37 of 50 earned it
        // is 220 * 37 / 50 = 162.
        int fill = all.total() == 0 ? 0 : barW * all.earned() / all.total();
        g.fill(barX, hy + 9, barX + fill, hy + 13, TrophyColours.ACCENT);
        String count = all.earned() + " / " + all.total();
        Gui.text(g, font, count, barX + barW + 4, hy + 7, TrophyColours.TEXT_2);
        // The hover area is 10 px tall, taller than the 4 px bar, so the bar is easier to point
        // at.
        if (Gui.inside(mx, my, barX, hy + 6, barW, 10)) {
            tooltip.add(Component.translatable("screen.nerotrophies.book.overall.tooltip",
                    all.earned(), all.total()));
            GaugeTooltips.count(tooltip, all.earned(), all.total());
        }

        // Tier filter chips, right-aligned.
        int cx = hx + hw - 198;
        // Chips step 48 px to the right, each 46 wide with a 2 px gap. click walks the same
        // positions in the same order, so the two loops must change together.
        for (TrophyTier tier : TrophyTier.values()) {
            int[] c = model.tierCount(tier);
            boolean on = filters.contains(tier);
            boolean hot = Gui.inside(mx, my, cx, hy + 4, 46, 14);
            // A chip that is on gets its tier's deep fill. The hover frame takes priority over the
            // on-state frame, and an active nero chip gets the two-colour split frame.
            if (on) g.fill(cx, hy + 4, cx + 46, hy + 18, TrophyColours.deep(tier));
            if (hot) Gui.frame(g, cx, hy + 4, 46, 14, TrophyColours.ACCENT);
            else if (on && tier == TrophyTier.NERO) Gui.splitFrame(g, cx, hy + 4, 46, 14, TrophyColours.PRISM_A, TrophyColours.PRISM_B);
            else Gui.frame(g, cx, hy + 4, 46, 14, on ? TrophyColours.base(tier) : TrophyColours.PANEL_EDGE);
            pips(g, tier, cx + 4, hy + 9, TrophyColours.ink(tier));
            Gui.text(g, font, c[0] + "/" + c[1], cx + 17, hy + 7, on ? TrophyColours.ink(tier) : TrophyColours.TEXT_2);
            if (hot) {
                Component name = Component.translatable("nerotrophies.tier." + tier.getSerializedName());
                tooltip.add(Component.translatable("screen.nerotrophies.book.filter.tooltip",
                        name, c[0], c[1]));
            }
            cx += 48;
        }
    }

    private String categoryName(@Nullable String category) {
        // Null stands for the all tab.
        if (category == null) {
            return Component.translatable("screen.nerotrophies.book.tab.all").getString();
        }
        String key = "nerotrophies.category." + category;
        // Categories without a lang entry show their bare id.
        return Language.getInstance().has(key) ? Language.getInstance().getOrDefault(key) : category;
    }

    private void rail(GuiGraphicsExtractor g, BookModel model, int mx, int my) {
        int x = hx + MARGIN;
        int y0 = hy + 26;
        // Rows that would run into the collections row are not drawn.
        int bottom = hy + hh - 38;
        // Tabs are 20 px rows starting at hy + 26. With hh = 340 the limit is hy + 302, so 13 rows
        // fit; with hh = 180 only 5 fit. Tabs past the limit are neither drawn nor clickable,
        // because click uses the same limit.
        List<BookModel.Tab> tabs = model.tabs();
        for (int i = 0; i < tabs.size(); i++) {
            int y = y0 + i * 20;
            if (y + 20 > bottom) break;
            BookModel.Tab t = tabs.get(i);
            // The tab highlight is hidden while the collections view is open, but tab keeps its
            // value for when the grid returns.
            boolean sel = !collectionsView && tab == i;
            boolean hot = Gui.inside(mx, my, x, y, railW, 20);
            // Tab 0 uses emblem cell 0, and categories use their EMBLEMS cell or 23; the
            // collections row below uses cell 1.
            railRow(g, x, y, i == 0 ? 0 : EMBLEMS.getOrDefault(t.category(), 23),
                    categoryName(t.category()), t.earned(), t.total(), sel, hot);
            if (hot) {
                tooltip.add(Component.translatable("screen.nerotrophies.book.tab.tooltip",
                        categoryName(t.category()), t.earned(), t.total()));
                GaugeTooltips.count(tooltip, t.earned(), t.total());
            }
        }
        g.fill(x, hy + hh - 38, x + railW, hy + hh - 37, TrophyColours.PANEL_EDGE);

        List<RecordPayload.CollectionView> cols = model.collections();
        // Completed collections are counted for the collections row gauge.
        int done = (int) cols.stream().filter(RecordPayload.CollectionView::completed).count();
        // The collections row sits just under the divider at hy + hh - 38, in the space the tab
        // loop leaves free.
        int cy = hy + hh - 36;
        boolean colsHot = Gui.inside(mx, my, x, cy, railW, 20);
        railRow(g, x, cy, 1, Component.translatable("screen.nerotrophies.book.collections").getString(),
                done, cols.size(), collectionsView, colsHot);
        if (colsHot) {
            tooltip.add(Component.translatable("nerotrophies.gui.gauge.collections", done, cols.size()));
            GaugeTooltips.count(tooltip, done, cols.size());
        }
    }

    /**
     * Emblem, name and gauge in one 20px row.
     */
    private void railRow(GuiGraphicsExtractor g, int x, int y, int emblem, String name, int earned, int total,
                         boolean selected, boolean hot) {
        // A selected row gets a filled track with a 2 px accent bar on its left; a hovered row
        // only gets a frame.
        if (selected) {
            g.fill(x, y, x + railW, y + 20, TrophyColours.TRACK);
            g.fill(x, y, x + 2, y + 20, TrophyColours.ACCENT);
        } else if (hot) {
            Gui.frame(g, x, y, railW, 20, TrophyColours.PANEL_EDGE);
        }
        // In the compact 28 px rail the emblem is nudged right to centre it, and the name is left
        // out.
        Gui.emblem(g, emblem, x + (railW < 40 ? 6 : 2), y + 2);
        // Too narrow for a name, the gauge still says which tab is which at a glance.
        int barX = railW < 40 ? x + 4 : x + 22;
        // The compact bar is 20 px wide at x + 4 and sits 4 px lower. Otherwise it runs from x +
        // 22 to 6 px short of the row's right edge.
        int barW = railW < 40 ? 20 : railW - 28;
        if (railW >= 40) {
            Gui.text(g, font, Gui.fit(font, name, railW - 26), x + 22, y + 2, TrophyColours.TEXT);
        }
        g.fill(barX, y + 14 + (railW < 40 ? 4 : 0), barX + barW, y + 16 + (railW < 40 ? 4 : 0), TrophyColours.TRACK);
        // Same guarded integer fill as the header, so a total of 0 leaves the bar empty.
        int fill = total == 0 ? 0 : barW * earned / total;
        g.fill(barX, y + 14 + (railW < 40 ? 4 : 0), barX + fill, y + 16 + (railW < 40 ? 4 : 0), TrophyColours.ACCENT);
    }


    private List<RecordPayload.Entry> currentCards(BookModel model) {
        // Clamps tab to the last tab index, and not below 0, because a newer record may carry
        // fewer tabs than when tab was chosen.
        int t = Math.min(tab, model.tabs().size() - 1);
        return model.cards(model.tabs().get(Math.max(0, t)).category(), filters);
    }

    /** Where the grid stops: clear of the detail strip when one is open, else the footer. */
    private int gridBottom() {
        // With a card selected, the grid stops 4 px above the detail strip; otherwise it stops 16
        // px above the panel bottom, clear of the footer.
        return selected != null ? detailY() - 4 : hy + hh - 16;
    }

    private void grid(GuiGraphicsExtractor g, BookModel model, int mx, int my) {
        int x = mainX();
        int w = mainW();
        List<RecordPayload.Entry> cards = currentCards(model);

        // Uses the same clamp as currentCards, so the heading names the tab whose cards are shown.
        BookModel.Tab tabInfo = model.tabs().get(Math.max(0, Math.min(tab, model.tabs().size() - 1)));
        Gui.text(g, font, categoryName(tabInfo.category()), x, hy + 27, TrophyColours.TEXT);
        String count = tabInfo.earned() + " / " + tabInfo.total();
        Gui.text(g, font, count, x + w - font.width(count), hy + 27, TrophyColours.TEXT_2);

        int top = hy + 38;
        int bottom = gridBottom();
        // An empty list still falls through, so the scissor, scroll clamp and hidden-note steps
        // run while the loop draws nothing.
        if (cards.isEmpty()) {
            Component empty = Component.translatable("screen.nerotrophies.book.filter.empty");
            Gui.text(g, font, empty, x + (w - font.width(empty)) / 2, top + 20, TrophyColours.TEXT_FAINT);
        }

        g.enableScissor(x, top, x + w, bottom);
        // Rows use ceiling division: 7 cards in 4 columns give (7 + 3) / 4 = 2 rows.
        int rows = (cards.size() + columns - 1) / columns;
        // A card is 38 px plus a 4 px gap, so each row takes 42 px. With hh = 340 and no selection
        // the span is 286 px, so 6 rows are visible.
        int visibleRows = Math.max(1, (bottom - top) / 42);
        // Scroll is clamped here during render because mouseScrolled only floors it at 0. This
        // also pulls it back when filters or a new record reduce the rows.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, rows - visibleRows)));

        for (int i = 0; i < cards.size(); i++) {
            int row = i / columns - scroll;
            // One row past the visible count is drawn, so a partly shown row appears at the
            // bottom, cut off by the scissor.
            if (row < 0 || row >= visibleRows + 1) continue;
            int cx = x + (i % columns) * (cardW + GAP);
            int cy = top + row * 42;
            // Only cards whose full 38 px fit above bottom react to hover, so a clipped card shows
            // no tooltip.
            card(g, cards.get(i), cx, cy, mx, my, cy + 38 <= bottom);
        }
        g.disableScissor();

        // Drawn over the last 9 px of the grid area, after the scissor is released.
        if (!filters.isEmpty()) {
            Gui.text(g, font, Component.translatable("screen.nerotrophies.book.filter.hidden_note"),
                    x, bottom - 9, TrophyColours.TEXT_FAINT);
        }

        if (selected != null) {
            // The selection is looked up in the record again, so an id the record no longer
            // carries just hides the strip.
            RecordPayload.Entry entry = model.record().entry(selected);
            if (entry != null) detail(g, model, entry, mx, my);
        }
    }

    private void card(GuiGraphicsExtractor g, RecordPayload.Entry e, int x, int y, int mx, int my,
                      boolean hoverable) {
        int w = cardW;
        // hoverable gates hot, which keeps clipped cards from adding tooltip lines.
        boolean hot = hoverable && Gui.inside(mx, my, x, y, w, 38);
        g.fill(x, y, x + w, y + 38, TrophyColours.PANEL);

        if (e.masked()) {
            // Masked entries show no details, only a dashed border and the hidden placeholder.
            for (int i = 0; i < w; i += 4) {
                // 2 px dashes every 4 px along the top and bottom edges; Math.min stops the last
                // dash at the card's right edge.
                g.fill(x + i, y, x + Math.min(w, i + 2), y + 1, TrophyColours.TEXT_FAINT);
                g.fill(x + i, y + 37, x + Math.min(w, i + 2), y + 38, TrophyColours.TEXT_FAINT);
            }
            // Sheet row v 64 holds the card backdrops: u 40 here for masked cards, and u 0 and u
            // 20 below for earned and locked ones.
            Gui.blit(g, Gui.BOOK_SHEET, x + 2, y + 2, 40, 64, 20, 20, 0xFFFFFFFF);
            Gui.text(g, font, Component.translatable("screen.nerotrophies.book.hidden.title"),
                    x + 26, y + 4, TrophyColours.TEXT_FAINT);
            Gui.text(g, font, Component.translatable("screen.nerotrophies.book.hidden.line"),
                    x + 26, y + 15, TrophyColours.TEXT_FAINT);
            if (hot) tooltip.add(Component.translatable("screen.nerotrophies.book.hidden.tooltip"));
        } else {
            TrophyTier tier = e.tier();
            // An earned nero card gets the two-colour split frame, other earned cards a frame in
            // their tier colour, and unearned cards the plain edge.
            if (e.earned() && tier == TrophyTier.NERO) {
                Gui.splitFrame(g, x, y, w, 38, TrophyColours.PRISM_A, TrophyColours.PRISM_B);
            } else {
                Gui.frame(g, x, y, w, 38, e.earned() ? TrophyColours.base(tier) : TrophyColours.PANEL_EDGE);
            }

            // Earned or locked trophy backdrop.
            Gui.blit(g, Gui.BOOK_SHEET, x + 2, y + 2, e.earned() ? 0 : 20, 64, 20, 20, 0xFFFFFFFF);
            // When iconStack returns an empty stack, both the icon and its dimming overlay are
            // skipped.
            ItemStack icon = TrophyDraw.iconStack(e.icon());
            if (!icon.isEmpty()) {
                Gui.item(g, icon, x + 4, y + 4);
                // Dim the icon of a trophy not yet earned.
                if (!e.earned()) g.fill(x + 4, y + 4, x + 20, y + 20, 0x99141C26);
            }

            // A title without a translation key falls back to the entry id; the same string is
            // reused for the hover tooltip.
            String title = e.title() == null ? e.id().toString()
                    : Component.translatable(e.title()).getString();
            // Width w - 44 leaves room for the 26 px left inset and the pips on the right.
            Gui.text(g, font, Gui.fit(font, title, w - 44), x + 26, y + 4,
                    e.earned() ? TrophyColours.TEXT : TrophyColours.TEXT_2);
            // Tier pips, or a diamond for nero.
            if (tier != null) {
                // Unearned cards draw their pips in the tier ink scaled by 0.55.
                int ink = e.earned() ? TrophyColours.ink(tier) : TrophyColours.scale(TrophyColours.ink(tier), 0.55F);
                pips(g, tier, x + w - 16, y + 5, ink);
            }

            if (e.earned()) {
                // A claimed entry shows its earned date; an entry that is earned but unclaimed
                // shows the unclaimed label in tier ink instead.
                Component line = e.claimed()
                        ? Component.literal(DATE.format(Instant.ofEpochMilli(e.earnedAt())))
                        : Component.translatable("screen.nerotrophies.book.unclaimed");
                Gui.text(g, font, line, x + 26, y + 15, e.claimed() ? TrophyColours.TEXT_2 : TrophyColours.ink(tier));
                // Check glyph beside the earned label.
                Gui.blit(g, Gui.BOOK_SHEET, x + 26, y + 27, 0, 56, 7, 7, TrophyColours.ink(tier));
                Gui.text(g, font, Component.translatable("screen.nerotrophies.book.earned"), x + 36, y + 27, TrophyColours.TEXT_2);
            } else if (e.target() > 0) {
                // Only an unearned entry with a positive target gets a progress gauge; a target of
                // 0 falls through to the locked line.
                Gui.text(g, font, e.progress() + " / " + e.target(), x + 26, y + 15, TrophyColours.TEXT_2);
                int bw = w - 30;
                g.fill(x + 26, y + 28, x + 26 + bw, y + 32, TrophyColours.TRACK);
                // Progress is capped at target so the bar can't overfill. With w = 104, bw = 74,
                // and 3 of 10 gives a 74 * 3 / 10 = 22 px fill.
                g.fill(x + 26, y + 28, x + 26 + bw * Math.min(e.progress(), e.target()) / e.target(),
                        y + 32, TrophyColours.base(tier));
            } else {
                Gui.text(g, font, Component.translatable("screen.nerotrophies.book.locked"), x + 26, y + 15, TrophyColours.TEXT_FAINT);
            }

            if (hot) {
                // The tooltip lists the title, the tier, the description and, for an unearned
                // tracked entry, progress lines from GaugeTooltips.
                tooltip.add(Component.literal(title));
                if (tier != null) tooltip.add(Component.translatable("tooltip.nerotrophies.tier",
                        Component.translatable("nerotrophies.tier." + tier.getSerializedName())));
                if (e.description() != null) tooltip.add(Component.translatable(e.description()));
                if (!e.earned() && e.target() > 0) {
                    GaugeTooltips.progress(tooltip, e.progress(), e.target());
                }
            }
        }

        // The selection frame sits 1 px outside the card and is drawn after both branches, so
        // masked cards show it too.
        if (e.id().equals(selected)) Gui.frame(g, x - 1, y - 1, w + 2, 40, TrophyColours.ACCENT_BRIGHT);
    }

    /** Server time: the record's server-now stamp plus the time since it arrived. */
    private long nowServer(RecordPayload record) {
        // Client time elapsed since the record arrived is added to the server's stamp, so
        // cooldowns keep counting down between record updates.
        return record.serverNow() + (System.currentTimeMillis() - recordSeenAt);
    }

    private void detail(GuiGraphicsExtractor g, BookModel model, RecordPayload.Entry e, int mx, int my) {
        // The strip spans the main area width from detailY, below the grid that gridBottom has
        // already shortened.
        int x = mainX();
        int w = mainW();
        int y = detailY();
        g.fill(x, y, x + w, y + 1, TrophyColours.PANEL_EDGE);

        if (e.masked()) {
            // Masked: no "earned" wording, no claim.
            Gui.text(g, font, Component.translatable("screen.nerotrophies.book.hidden.title"),
                    x + 34, y + 5, TrophyColours.TEXT_FAINT);
            Gui.text(g, font, Component.translatable("screen.nerotrophies.book.hidden.detail"),
                    x + 34, y + 16, TrophyColours.TEXT_2);
            return;
        }

        // 24px tier medallion, and the tier pips on the right.
        TrophyTier tier = e.tier();
        if (tier != null) {
            // The medallion's sheet column comes from the tier ordinal: 24 px per tier on row v
            // 88, so ordinal 2 reads from u 48.
            Gui.blit(g, Gui.BOOK_SHEET, x + 4, y + 5, 24 * tier.ordinal(), 88, 24, 24, 0xFFFFFFFF);
            pips(g, tier, x + w - 16, y + 6, TrophyColours.ink(tier));
        }
        // The icon is drawn over the medallion, inset 4 px.
        Gui.item(g, TrophyDraw.iconStack(e.icon()), x + 8, y + 9);
        String title = e.title() == null ? e.id().toString() : Component.translatable(e.title()).getString();
        Gui.text(g, font, Gui.fit(font, title, w - 60), x + 34, y + 5, TrophyColours.ink(tier));

        if (e.description() != null) {
            // The description wraps at w - 142 px, at least 40, leaving room for the claim button,
            // and only its first two lines are drawn; with w = 432 lines wrap at 290 px.
            List<FormattedCharSequence> lines = font.split(Component.translatable(e.description()),
                    Math.max(40, w - 142));
            for (int i = 0; i < Math.min(2, lines.size()); i++) {
                g.text(font, lines.get(i), x + 34, y + 16 + 10 * i, TrophyColours.TEXT_2, false);
            }
        }

        // The status shows the earned date when earned, progress when there is a target, and
        // otherwise the locked wording.
        Component status = e.earned()
                ? Component.translatable("screen.nerotrophies.book.detail.earned",
                DATE.format(Instant.ofEpochMilli(e.earnedAt())))
                : e.target() > 0
                        ? Component.literal(e.progress() + " / " + e.target())
                        : Component.translatable("screen.nerotrophies.book.detail.locked");
        Gui.text(g, font, status, x + 34, y + 37, TrophyColours.TEXT_2);

        // The first collection this trophy belongs to.
        for (RecordPayload.CollectionView view : model.collections()) {
            // Only the first collection in model order that holds this id is named, because the
            // loop breaks on a match.
            if (view.members().contains(e.id())) {
                Gui.text(g, font, Component.translatable("screen.nerotrophies.book.detail.collection",
                        Component.translatable(view.title())), x + 34, y + 47, TrophyColours.ACCENT_BRIGHT);
                break;
            }
        }

        // This 100 by 16 rectangle at x + w - 104, y + 36 is the same one clickGrid tests before
        // calling claim.
        claimButton(g, e, model.record(), x + w - 104, y + 36, mx, my);
    }

    /**
     * Claim or reclaim button. A reclaim waits out its cooldown and then needs a second,
     * confirming click while armed.
     */
    private void claimButton(GuiGraphicsExtractor g, RecordPayload.Entry e, RecordPayload record,
                             int bx, int by, int mx, int my) {
        // States are checked in order: not earned, not claimed, reclaim on cooldown, armed, then
        // plain reclaim. The first match picks the label, tooltip and colours.
        boolean hot = Gui.inside(mx, my, bx, by, 100, 16);
        long now = nowServer(record);
        // Armed is measured in client wall-clock time, whereas the cooldown below uses the
        // estimated server time.
        boolean armed = System.currentTimeMillis() < armedUntil;

        Component label;
        Component tip;
        int edge;
        int text;
        boolean enabled = true;
        // An unearned entry shows a disabled claim button whose tooltip says it is locked.
        if (!e.earned()) {
            label = Component.translatable("screen.nerotrophies.book.claim");
            tip = Component.translatable("screen.nerotrophies.book.claim.locked");
            edge = TrophyColours.PANEL_EDGE;
            text = TrophyColours.TEXT_FAINT;
            enabled = false;
        } else if (!e.claimed()) {
            label = Component.translatable("screen.nerotrophies.book.claim");
            tip = Component.translatable("screen.nerotrophies.book.claim.tooltip");
            edge = TrophyColours.base(e.tier());
            text = TrophyColours.ink(e.tier());
        } else if (e.canReclaimAt() > now) {
            // Cooldown counted in server time; the time left is printed above the button.
            long left = (e.canReclaimAt() - now) / 1000;
            String time = (left / 60) + ":" + String.format("%02d", left % 60);
            label = Component.translatable("screen.nerotrophies.book.reclaim");
            tip = Component.translatable("screen.nerotrophies.book.reclaim.cooldown", time);
            Gui.text(g, font, time, bx + 100 - font.width(time), by - 10, TrophyColours.TEXT_FAINT);
            edge = TrophyColours.PANEL_EDGE;
            text = TrophyColours.TEXT_FAINT;
            enabled = false;
        } else if (armed) {
            label = Component.translatable("screen.nerotrophies.book.reclaim.confirm");
            tip = Component.translatable("screen.nerotrophies.book.reclaim.confirm.tooltip");
            edge = TrophyColours.ACCENT;
            text = TrophyColours.TEXT;
            // The armed state fills the button with the dim accent to mark that a second click
            // will commit.
            g.fill(bx, by, bx + 100, by + 16, TrophyColours.ACCENT_DIM);
        } else {
            label = Component.translatable("screen.nerotrophies.book.reclaim");
            tip = Component.translatable("screen.nerotrophies.book.reclaim.tooltip");
            edge = TrophyColours.PANEL_EDGE;
            text = TrophyColours.TEXT;
        }

        // The hover highlight applies only when the button is enabled; disabled states keep their
        // own edge colour.
        Gui.frame(g, bx, by, 100, 16, hot && enabled ? TrophyColours.ACCENT : edge);
        // The label is trimmed to 96 px, which leaves 2 px inside each side of the 100 px button,
        // and is then centred.
        String s = Gui.fit(font, label.getString(), 96);
        Gui.text(g, font, s, bx + (100 - font.width(s)) / 2, by + 4, text);

        // The tooltip appears on hover whether the button is enabled or not.
        if (hot) tooltip.add(tip);
    }

    // Collections view.

    private void collections(GuiGraphicsExtractor g, BookModel model, int mx, int my) {
        int x = mainX();
        int w = mainW();
        Gui.text(g, font, Component.translatable("screen.nerotrophies.book.collections"), x, hy + 27, TrophyColours.TEXT);

        List<RecordPayload.CollectionView> cols = model.collections();
        int top = hy + 38;
        // Same rule as gridBottom, but keyed on selectedCollection.
        int bottom = selectedCollection != null ? detailY() - 4 : hy + hh - 16;
        // Rows are 44 px with a 4 px gap, so each takes 48 px; with hh = 340 and no selection, 286
        // / 48 = 5 rows.
        int visible = Math.max(1, (bottom - top) / 48);
        // Here scroll counts collections, clamped so that the last collection can sit in the last
        // full row.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, cols.size() - visible)));

        g.enableScissor(x, top, x + w, bottom);
        // One extra row is drawn for the partly visible one, and drawing stops at the end of the
        // list.
        for (int i = 0; i < visible + 1 && scroll + i < cols.size(); i++) {
            RecordPayload.CollectionView view = cols.get(scroll + i);
            int y = top + i * 48;
            collectionRow(g, model, view, x, y, w, mx, my);
        }
        g.disableScissor();

        if (selectedCollection != null) {
            // Scans every collection for the selected id, so a selection the record no longer has
            // draws no strip.
            for (RecordPayload.CollectionView view : cols) {
                if (view.id().equals(selectedCollection)) {
                    collectionDetail(g, view, mx, my);
                }
            }
        }
    }

    private void collectionRow(GuiGraphicsExtractor g, BookModel model, RecordPayload.CollectionView view,
                               int x, int y, int w, int mx, int my) {
        g.fill(x, y, x + w, y + 44, TrophyColours.PANEL);
        Gui.frame(g, x, y, w, 44, view.completed() ? TrophyColours.ACCENT : TrophyColours.PANEL_EDGE);

        // Trim swatch.
        g.fill(x + 4, y + 10, x + 28, y + 34, TrophyColours.GLASS);
        // Setting the top byte to 0xFF makes the trim accent opaque, whatever alpha accent()
        // carries.
        g.fill(x + 9, y + 20, x + 23, y + 24, 0xFF000000 | Trims.byId(view.trim()).accent());
        if (Gui.inside(mx, my, x + 4, y + 10, 24, 24)) {
            tooltip.add(Component.translatable("screen.nerotrophies.book.collection.trim",
                    Component.translatable("trim.nerotrophies." + view.trim())));
        }

        Gui.text(g, font, Gui.fit(font, Component.translatable(view.title()).getString(), w - 90),
                x + 32, y + 4, TrophyColours.TEXT);

        int earned = model.earnedIn(view);
        int size = view.members().size();
        Component line2 = view.completed()
                ? Component.translatable("screen.nerotrophies.book.collection.complete")
                : Component.literal(earned + " / " + size);
        Gui.text(g, font, line2, x + w - 6 - font.width(line2), y + 4,
                view.completed() ? TrophyColours.ACCENT_BRIGHT : TrophyColours.TEXT_2);

        g.fill(x + 32, y + 15, x + w - 8, y + 19, TrophyColours.TRACK);
        // The bar spans w - 40 px from x + 32, matching the track that stops 8 px before the right
        // edge, and stays empty for a collection with no members.
        g.fill(x + 32, y + 15, x + 32 + (size == 0 ? 0 : (w - 40) * earned / size), y + 19, TrophyColours.ACCENT);

        if (Gui.inside(mx, my, x + 32, y + 13, w - 40, 8)) {
            tooltip.add(Component.translatable(view.title()));
            tooltip.add(Component.translatable("nerotrophies.gui.gauge.collection", earned, size));
            GaugeTooltips.count(tooltip, earned, size);
        }

        // Member icons; "?" for members missing from the record or masked.
        int ix = x + 32;
        // Each icon takes 18 px, and max is how many fit, at least 1.
        int max = Math.max(1, (w - 40) / 18);
        for (int k = 0; k < view.members().size(); k++) {
            // When members outnumber the slots, the last slot shows how many remain. With w = 432,
            // max = 392 / 18 = 21, so 25 members show 20 icons and then +5.
            if (k >= max - 1 && view.members().size() > max) {
                Gui.text(g, font, "+" + (view.members().size() - k), ix + 2, y + 27, TrophyColours.TEXT_2);
                break;
            }
            RecordPayload.Entry member = model.record().entry(view.members().get(k));
            if (member == null || member.masked()) {
                Gui.text(g, font, "?", ix + 5, y + 27, TrophyColours.TEXT_FAINT);
            } else {
                // Earned members get a tick in their tier colour under the icon; others are dimmed.
                Gui.item(g, TrophyDraw.iconStack(member.icon()), ix, y + 23);
                if (member.earned()) g.fill(ix, y + 39, ix + 16, y + 40, TrophyColours.base(member.tier()));
                else g.fill(ix, y + 23, ix + 16, y + 39, 0xB3141C26);
            }
            ix += 18;
        }

        if (view.id().equals(selectedCollection)) Gui.frame(g, x - 1, y - 1, w + 2, 46, TrophyColours.ACCENT_BRIGHT);
    }

    /** The collection selected for the held book, as last synced back to this client. */
    private @Nullable Identifier bookSelection() {
        // Returns null without a client player. Otherwise the first hand, in InteractionHand
        // order, holding a trophy book decides, and its BOOK_SELECTION component is returned,
        // which may be null.
        if (minecraft == null || minecraft.player == null) return null;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = minecraft.player.getItemInHand(hand);
            if (stack.is(ModItems.TROPHY_BOOK.get())) {
                return stack.get(ModDataComponents.BOOK_SELECTION.get());
            }
        }
        return null;
    }

    private boolean holdsBook() {
        // Same hand scan as bookSelection, but only reports whether a trophy book is held.
        if (minecraft == null || minecraft.player == null) return false;
        for (InteractionHand hand : InteractionHand.values()) {
            if (minecraft.player.getItemInHand(hand).is(ModItems.TROPHY_BOOK.get())) return true;
        }
        return false;
    }

    private void collectionDetail(GuiGraphicsExtractor g, RecordPayload.CollectionView view, int mx, int my) {
        int x = mainX();
        int w = mainW();
        int y = detailY();
        g.fill(x, y, x + w, y + 1, TrophyColours.PANEL_EDGE);

        g.fill(x + 4, y + 5, x + 28, y + 29, TrophyColours.GLASS);
        Gui.item(g, TrophyDraw.iconStack(view.icon()), x + 8, y + 9);
        // Title width w - 150 leaves room for the select button at the strip's right.
        Gui.text(g, font, Gui.fit(font, Component.translatable(view.title()).getString(), w - 150),
                x + 34, y + 5, TrophyColours.ACCENT_BRIGHT);

        // Wraps the same way as the trophy detail strip: w - 142 px, at least 40, first two lines
        // only.
        List<FormattedCharSequence> lines = font.split(Component.translatable(view.description()),
                Math.max(40, w - 142));
        for (int i = 0; i < Math.min(2, lines.size()); i++) {
            g.text(font, lines.get(i), x + 34, y + 16 + 10 * i, TrophyColours.TEXT_2, false);
        }
        Gui.text(g, font, Component.translatable("screen.nerotrophies.book.collection.trim",
                Component.translatable("trim.nerotrophies." + view.trim())), x + 34, y + 37, TrophyColours.TEXT_2);

        // Bind to book: only while holding a trophy book.
        boolean chosen = view.id().equals(bookSelection());
        // Same 100 by 16 button rectangle as the claim button; clickCollections tests it at the
        // same place.
        int bx = x + w - 104;
        int by = y + 36;
        boolean enabled = holdsBook();
        boolean hot = Gui.inside(mx, my, bx, by, 100, 16);
        // The fill marks the collection already bound to the held book; clicking it again clears
        // the binding.
        if (chosen) g.fill(bx, by, bx + 100, by + 16, TrophyColours.ACCENT_DIM);
        Gui.frame(g, bx, by, 100, 16, hot && enabled ? TrophyColours.ACCENT : TrophyColours.PANEL_EDGE);
        Component label = Component.translatable(chosen
                ? "screen.nerotrophies.book.collection.selected"
                : "screen.nerotrophies.book.collection.select");
        String s = Gui.fit(font, label.getString(), 96);
        Gui.text(g, font, s, bx + (100 - font.width(s)) / 2, by + 4, enabled ? TrophyColours.TEXT : TrophyColours.TEXT_FAINT);
        if (hot) {
            tooltip.add(Component.translatable(enabled
                    ? "screen.nerotrophies.book.collection.select.tooltip"
                    : "screen.nerotrophies.book.collection.need_book"));
        }
        if (chosen) {
            Gui.text(g, font, Component.translatable("screen.nerotrophies.book.collection.bind_hint"),
                    x + 34, y + 47, TrophyColours.TEXT_FAINT);
        }
    }

    // Footer: the two toggles and the key hints.

    private void footer(GuiGraphicsExtractor g, RecordPayload record, int mx, int my) {
        // Footer row sits 12 px above the panel bottom, and both toggles show the record's current
        // flags.
        int y = hy + hh - 12;
        int x = hx + 8;
        // checkbox returns its right edge, and the second box starts 10 px after it; click
        // rebuilds the same widths to hit-test them.
        x = checkbox(g, x, y, record.showName(), true, "screen.nerotrophies.book.showname",
                "screen.nerotrophies.book.showname.tooltip", mx, my);
        // Announce is drawn dim while showName is off, since live is false, but click still
        // handles it.
        checkbox(g, x + 10, y, record.announce(), record.showName(),
                "screen.nerotrophies.book.announce", "screen.nerotrophies.book.announce.tooltip", mx, my);

        // The hints only fit on the wider layouts.
        Component hints = Component.translatable("screen.nerotrophies.book.hints");
        if (hw >= 427) {
            Gui.text(g, font, hints, hx + hw - 8 - font.width(hints), y, TrophyColours.TEXT_FAINT);
        }
    }

    private int checkbox(GuiGraphicsExtractor g, int x, int y, boolean on, boolean live, String key,
            String tipKey, int mx, int my) {
        Component label = Component.translatable(key);
        int w = 11 + font.width(label);
        // Hit width covers the 8 px box, 3 px spacing and the label, starting 1 px above the text.
        // The sprite column below is 48, plus 8 when on and 16 when hovered, so on and hovered
        // reads u 72.
        boolean hot = Gui.inside(mx, my, x, y - 1, w, 10);
        // 8px checkbox cell; ticked and hovered variants sit beside it on the sheet.
        Gui.blit(g, Gui.BOOK_SHEET, x, y, 48 + (on ? 8 : 0) + (hot ? 16 : 0), 24, 8, 8, 0xFFFFFFFF);
        Gui.text(g, font, label, x + 11, y, live ? TrophyColours.TEXT_2 : TrophyColours.TEXT_FAINT);
        if (hot) tooltip.add(Component.translatable(tipKey));
        // Returning the right edge lets footer chain the second box after the first.
        return x + w;
    }

    // Input.

    private boolean click(double mx, double my, int button) {
        // Only the left button is handled. A null record returns false so super.mouseClicked gets
        // the click.
        if (button != 0) return false;
        RecordPayload record = ClientTrophyRecord.current();
        if (record == null) return false;
        // Hit areas are tested in a fixed order: chips, tabs, the collections row, footer toggles,
        // then the open view's body.
        BookModel model = new BookModel(record);

        // Filter chips.
        int cx = hx + hw - 198;
        for (TrophyTier tier : TrophyTier.values()) {
            if (Gui.inside(mx, my, cx, hy + 4, 46, 14)) {
                // remove reports whether the tier was present; if it was not, it is added, so each
                // click flips that tier.
                if (!filters.remove(tier)) filters.add(tier);
                // Scroll resets because the filtered list may now be shorter.
                scroll = 0;
                return true;
            }
            cx += 48;
        }

        // Rail.
        int rx = hx + MARGIN;
        for (int i = 0; i < model.tabs().size(); i++) {
            int y = hy + 26 + i * 20;
            // Uses the same cut-off as rail, so tabs that are not drawn can't be clicked.
            if (y + 20 > hy + hh - 38) break;
            if (Gui.inside(mx, my, rx, y, railW, 20)) {
                tab = i;
                collectionsView = false;
                scroll = 0;
                // Switching tabs drops the card selection, so the detail strip never shows a card
                // from another tab.
                selected = null;
                play(DisplaySounds.BOOK_PAGE);
                return true;
            }
        }
        if (Gui.inside(mx, my, rx, hy + hh - 36, railW, 20)) {
            // Opening collections keeps tab, so the earlier tab is highlighted again when the grid
            // returns.
            collectionsView = true;
            scroll = 0;
            selected = null;
            play(DisplaySounds.BOOK_PAGE);
            return true;
        }

        // Footer toggles.
        int fy = hy + hh - 12;
        int fx = hx + 8;
        // Widths are rebuilt from the label text exactly as checkbox computes them, so the hit
        // boxes line up with what footer drew.
        int w1 = 11 + font.width(Component.translatable("screen.nerotrophies.book.showname"));
        if (Gui.inside(mx, my, fx, fy - 1, w1, 10)) {
            // Sends the flipped flag; the checkbox keeps drawing the record's value until a new
            // record arrives.
            ClientTrophyNet.setShowName(!record.showName());
            return true;
        }
        int w2 = 11 + font.width(Component.translatable("screen.nerotrophies.book.announce"));
        if (Gui.inside(mx, my, fx + w1 + 10, fy - 1, w2, 10)) {
            // Sent even while showName is off.
            ClientTrophyNet.setAnnounce(!record.announce());
            return true;
        }

        // Clicks not taken above go to the body of the open view.
        return collectionsView ? clickCollections(model, mx, my) : clickGrid(model, record, mx, my);
    }

    private boolean clickGrid(BookModel model, RecordPayload record, double mx, double my) {
        int x = mainX();
        int w = mainW();
        if (selected != null) {
            RecordPayload.Entry e = record.entry(selected);
            int y = detailY();
            // Masked entries have no button drawn, so they are excluded here as well.
            if (e != null && !e.masked() && Gui.inside(mx, my, x + w - 104, y + 36, 100, 16)) {
                claim(e, record);
                return true;
            }
            // Clicks elsewhere inside the detail strip are consumed.
            if (Gui.inside(mx, my, x, y, w, 58)) return true;
        }
        int top = hy + 38;
        int bottom = gridBottom();
        // Clicks outside the grid area return false.
        if (!Gui.inside(mx, my, x, top, w, bottom - top)) return false;
        List<RecordPayload.Entry> cards = currentCards(model);
        // Column and row come from the card stride and the 42 px row height, so a click in the 4
        // px gap counts toward the card to its left. scroll is the value clamped at the last
        // render.
        int col = (int) ((mx - x) / (cardW + GAP));
        int row = (int) ((my - top) / 42.0) + scroll;
        int index = row * columns + col;
        // col can reach columns when spare width lies right of the last column, so it is bounded
        // here.
        if (col >= columns || index < 0 || index >= cards.size()) return false;
        Identifier id = cards.get(index).id();
        // Clicking the selected card again deselects it, and any change of selection disarms a
        // pending reclaim.
        selected = id.equals(selected) ? null : id;
        armedUntil = 0;
        return true;
    }

    private void claim(RecordPayload.Entry e, RecordPayload record) {
        // Mirrors claimButton's states: an unearned entry does nothing, and an unclaimed one sends
        // the claim at once, with a sound.
        if (!e.earned()) return;
        if (!e.claimed()) {
            ClientTrophyNet.claim(e.id());
            play(DisplaySounds.BOOK_RECLAIM);
            return;
        }
        if (e.canReclaimAt() > nowServer(record)) return; // on cooldown; the label already says when
        // Inside the window, the second click sends the claim and disarms; otherwise this click
        // opens a 3 s window.
        if (System.currentTimeMillis() < armedUntil) {
            armedUntil = 0;
            ClientTrophyNet.claim(e.id());
            play(DisplaySounds.BOOK_RECLAIM);
        } else {
            armedUntil = System.currentTimeMillis() + ARM_MILLIS;
            // No sound on an arming click that commits nothing.
        }
    }

    private boolean clickCollections(BookModel model, double mx, double my) {
        int x = mainX();
        int w = mainW();
        List<RecordPayload.CollectionView> cols = model.collections();
        if (selectedCollection != null) {
            int y = detailY();
            // The button acts only while a trophy book is held, matching its enabled look.
            if (Gui.inside(mx, my, x + w - 104, y + 36, 100, 16) && holdsBook()) {
                boolean chosen = selectedCollection.equals(bookSelection());
                // Selecting the bound collection again clears the binding.
                ClientTrophyNet.selectCollection(chosen ? null : selectedCollection);
                return true;
            }
            // Clicks elsewhere inside the detail strip are consumed.
            if (Gui.inside(mx, my, x, y, w, 58)) return true;
        }

        int top = hy + 38;
        // Row comes from the 48 px stride plus scroll, so a click in a row's 4 px gap counts
        // toward the row above.
        int row = (int) ((my - top) / 48.0) + scroll;
        // The bottom is bounded only by the list size; a row past the end returns false.
        if (mx < x || mx >= x + w || my < top || row < 0 || row >= cols.size()) return false;
        Identifier id = cols.get(row).id();
        // Same toggle as cards: clicking the selected collection deselects it.
        selectedCollection = id.equals(selectedCollection) ? null : id;
        return true;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        // Moves one row per wheel notch in either direction, whatever the size of scrollY. It is
        // only floored here; the upper clamp happens in grid or collections during render.
        scroll = Math.max(0, scroll + (scrollY > 0 ? -1 : 1));
        return true;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Clicks that click does not handle go to Screen's default handling.
        if (click(event.x(), event.y(), event.button())) return true;
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Screen draws first, so the book panel sits on top.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        draw(g, mouseX, mouseY);
    }
}
