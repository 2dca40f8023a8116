package za.co.weldedor.nerotrophies.client.toast;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.client.notify.HudNotification;
import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.block.Trims;
import za.co.weldedor.nerotrophies.client.net.ClientTrophyRecord;
import za.co.weldedor.nerotrophies.client.render.TrophyColours;
import za.co.weldedor.nerotrophies.client.render.TrophyDraw;
import za.co.weldedor.nerotrophies.client.render.TrophyLook;
import za.co.weldedor.nerotrophies.client.screen.Gui;
import za.co.weldedor.nerotrophies.network.AwardToastPayload;
import za.co.weldedor.nerotrophies.network.RecordPayload;
import za.co.weldedor.nerotrophies.registry.TrophyIds;

/**
 * The trophy toast: tier coloured frame and left bar, a kind glyph with the trophy or collection
 * icon, tier pips or a trim crown, and a sparkle sweep on gold/nero.
 */
public final class AwardToast {

  /** The toast sprite sheet. */
  public static final Identifier SHEET = TrophyIds.id("textures/gui/trophy_toast.png");

  /**
   * Passed to every sheet blit as the texture size, so it must match the PNG's real dimensions.
   */
  private static final int SHEET_W = 128;
  private static final int SHEET_H = 64;

  private static final int WIDTH = 160;
  private static final int HEIGHT = 32;
  /**
   * 160 wide, less the 36 px where text starts, less an 8 px right margin, gives 116.
   */
  private static final int TEXT_WIDTH = 116;

  private static final int BRONZE_LT = 0xFFD08A52;
  private static final int SILVER_LT = 0xFFC9D3DF;
  private static final int GOLD_LT = 0xFFFFD54A;
  private static final int GOLD_HI = 0xFFFFF3B0;

  private final byte kind;
  private final Identifier id;
  private final @Nullable TrophyTier tier;
  private final int count;
  private final long durationMs;

  public AwardToast(AwardToastPayload payload) {
    this.kind = payload.kind();
    this.id = payload.id();
    // Only trophy toasts keep a tier.
    this.tier = payload.kind() == AwardToastPayload.KIND_TROPHY ? payload.tier() : null;
    this.count = payload.count();
    this.durationMs = duration(kind, tier);
  }

  /** How long the toast stays up: collections and higher tiers hold longer. */
  static long duration(byte kind, @Nullable TrophyTier tier) {
    // Examples: a collection holds 7000 ms, a nero trophy 7000, gold 6000, bronze or silver 5000.
    if (kind == AwardToastPayload.KIND_COLLECTION) {
      return 7000L;
    }
    // The kind is checked again because this static method can be handed a tier for any kind.
    if (kind != AwardToastPayload.KIND_RETRO_SUMMARY && tier != null) {
      return switch (tier) {
        case BRONZE, SILVER -> 5000L;
        case GOLD -> 6000L;
        case NERO -> 7000L;
      };
    }
    return 5000L; // a recorded drop, or a trophy with no tier
  }

  public HudNotification notification() {
    // The painter ignores dim; the age in ms drives the sweep and the nero frame cycle.
    return HudNotification.builder("nerotrophies")
        .duration(durationMs)
        .painter(WIDTH, HEIGHT, (g, font, ageMs, dim) -> draw(g, font, ageMs))
        .build();
  }

  private void draw(GuiGraphicsExtractor g, Font font, long t) {
    boolean trophy = kind == AwardToastPayload.KIND_TROPHY;
    boolean collection = kind == AwardToastPayload.KIND_COLLECTION;
    boolean nero = trophy && tier == TrophyTier.NERO;
    boolean gold = trophy && tier == TrophyTier.GOLD;

    g.fill(0, 0, WIDTH, HEIGHT, TrophyColours.PANEL);
    // Gold and nero get a one-shot sparkle sweep between 400 and 1000 ms.
    if ((gold || nero) && t >= 400 && t <= 1000) {
      // p runs 0 to 1 over the 600 ms window, so x runs from 1 to 149 and the 10 px strip ends at
      // 159, inside the 160 px toast.
      float p = (t - 400) / 600f;
      int x = 1 + Math.round(p * (WIDTH - 12));
      Gui.blit(
          g,
          SHEET,
          x,
          0,
          0,
          HEIGHT,
          10,
          HEIGHT,
          SHEET_W,
          SHEET_H,
          nero ? TrophyColours.PRISM_MID : GOLD_HI);
    }
    // Nero's frame cycles through the prism colours; other kinds use a fixed colour.
    int frame;
    // Nero is tested first so its cycling colour wins over the trophy's base colour.
    if (nero) {
      frame = prismCycle(t);
    } else if (collection) {
      frame = TrophyColours.ACCENT;
    } else if (trophy) {
      frame = TrophyColours.base(tier);
    } else {
      frame = TrophyColours.PANEL_EDGE;
    }
    Gui.frame(g, 0, 0, WIDTH, HEIGHT, frame);

    // Left accent bar; nero's is a vertical gradient between the two prism colours.
    if (nero) {
      for (int y = 1; y < HEIGHT - 1; y++) {
        // y runs 1 to 30, so f runs from 29/29 = 1 at the top (second colour) down to 0 at the
        // bottom (first colour).
        float f = (HEIGHT - 2 - y) / (float) (HEIGHT - 3);
        g.fill(1, y, 4, y + 1, lerp(TrophyColours.PRISM_A, TrophyColours.PRISM_B, f));
      }
    } else {
      g.fill(1, 1, 4, HEIGHT - 1, barColour());
    }

    // Kind glyph: per-tier for a trophy, one for a collection, one for a recorded drop.
    int mu;
    int mv = 0;
    if (trophy) {
      // One 24 px column per tier ordinal, with null using column 0. The collection and drop glyph
      // offsets come from HEIGHT, so changing HEIGHT moves them on the sheet.
      mu = (tier == null ? 0 : tier.ordinal()) * 24;
    } else if (collection) {
      mu = HEIGHT * 3;
    } else {
      mu = HEIGHT / 2;
      mv = HEIGHT;
    }
    Gui.blit(g, SHEET, 6, 4, mu, mv, 24, 24, SHEET_W, SHEET_H, 0xFFFFFFFF);

    // Item icon, where the toast has one.
    ItemStack icon = icon();
    if (!icon.isEmpty()) {
      Gui.item(g, icon, 10, 6);
    }

    // Tier pips (trophy toasts) or a small crown (collection toasts), drawn at the right; their
    // width is taken off the first line.
    int pipsWidth = 0;
    // pips() reads tier.ordinal(), so it is only called when a tier is present.
    if (trophy && tier != null) {
      pipsWidth = pips(g);
    } else if (collection) {
      pipsWidth = crown(g);
    }

    Component line1;
    int ink;
    if (trophy) {
      // A tierless trophy uses the bronze wording, matching its bronze sound fallback.
      String tierName =
          tier == null ? TrophyTier.BRONZE.getSerializedName() : tier.getSerializedName();
      line1 = Component.translatable("nerotrophies.toast.earned." + tierName);
      ink = TrophyColours.ink(tier);
    } else if (collection) {
      line1 = Component.translatable("nerotrophies.toast.collection");
      ink = TrophyColours.ACCENT_BRIGHT;
    } else {
      line1 = Component.translatable("nerotrophies.toast.recorded", count);
      ink = TrophyColours.TEXT;
    }
    // Keeps 4 px between text and the right-hand marks; a 14 px crown leaves 116 - 18 = 98 px for
    // line one.
    int line1Width = TEXT_WIDTH - (pipsWidth > 0 ? pipsWidth + 4 : 0);
    Gui.text(g, font, Gui.fit(font, line1.getString(), line1Width), 36, 7, ink);
    // Recorded drops dim the second line; trophies and collections keep it light.
    int line2Ink = !trophy && !collection ? TrophyColours.TEXT_2 : TrophyColours.TEXT;
    Gui.text(g, font, Gui.fit(font, line2().getString(), TEXT_WIDTH), 36, 18, line2Ink);
  }

  /** Colour for the left bar. */
  private int barColour() {
    if (kind == AwardToastPayload.KIND_COLLECTION) {
      return TrophyColours.ACCENT_BRIGHT;
    }
    // Mirrors duration: only trophies with a tier get a tier colour.
    if (kind != AwardToastPayload.KIND_RETRO_SUMMARY && tier != null) {
      return switch (tier) {
        case BRONZE -> BRONZE_LT;
        case SILVER -> SILVER_LT;
        case GOLD -> GOLD_LT;
        case NERO -> TrophyColours.PRISM_A;
      };
    }
    // Drops and tierless trophies share this purple bar.
    return TrophyColours.ACCENT;
  }

  /**
   * Draws the tier's pips in the tier's ink: one per tier step, or a single bead for nero. Returns
   * the pixel width drawn.
   */
  private int pips(GuiGraphicsExtractor g) {
    // Needs a non-null tier; the only caller checks this first.
    int ink = TrophyColours.ink(tier);
    if (tier == TrophyTier.NERO) {
      Gui.blit(g, SHEET, 154, 4, 4, 24, 3, 3, SHEET_W, SHEET_H, ink);
      return 3;
    }
    // Pips go right to left from x 154 at a 4 px pitch (3 px pip plus a 1 px gap), so n pips span
    // n * 4 - 1 px; two pips are 7 px wide.
    int n = tier.ordinal() + 1;
    for (int p = 0; p < n; p++) {
      Gui.blit(g, SHEET, 154 - p * 4, 4, 0, 24, 3, 3, SHEET_W, SHEET_H, ink);
    }
    return n * 4 - 1;
  }

  /**
   * Draws the collection's trim as a small crown: the base texture, then the accent texture tinted
   * with the trim's accent colour (untinted for prism). Returns the pixel width drawn, or 0 when
   * the collection is not in the local record.
   */
  private int crown(GuiGraphicsExtractor g) {
    // Returning 0 leaves line one its full width when the local record lacks this collection.
    RecordPayload.CollectionView view = collectionView();
    if (view == null) {
      return 0;
    }
    Trims.Trim trim = Trims.byId(view.trim());
    String style = trim.style().getSerializedName();
    Gui.blit(
        g, TrophyIds.id("textures/block/trim_" + style + ".png"), 140, 4, 2, 2, 14, 4, 16, 16, 0xFFFFFFFF);
    // The prism accent is read from a 16x128 texture and drawn untinted; other accents are tinted
    // with the trim colour, forced opaque by OR-ing in 0xFF000000.
    boolean prism = "prism".equals(style);
    Gui.blit(g, TrophyIds.id("textures/block/trim_" + style + "_accent.png"),
        140, 4, 2, 2, 14, 4, 16, prism ? 128 : 16, prism ? 0xFFFFFFFF : 0xFF000000 | trim.accent());
    return 14;
  }

  private Component line2() {
    if (kind == AwardToastPayload.KIND_TROPHY) {
      return Component.translatable(TrophyLook.titleKey(id));
    }
    if (kind == AwardToastPayload.KIND_COLLECTION) {
      return Component.translatable(TrophyLook.collectionTitleKey(id));
    }
    return Component.translatable("nerotrophies.toast.recorded.hint");
  }

  /**
   * The trophy's or collection's item icon, looked up from the local record. Empty for masked
   * trophies and recorded drops.
   */
  private ItemStack icon() {
    if (kind == AwardToastPayload.KIND_TROPHY) {
      var entry = TrophyLook.ownEntry(id);
      // Unknown ids and masked entries both show no icon.
      return entry == null || entry.masked() ? ItemStack.EMPTY : TrophyDraw.iconStack(entry.icon());
    }
    if (kind == AwardToastPayload.KIND_COLLECTION) {
      var view = collectionView();
      return view == null ? ItemStack.EMPTY : TrophyDraw.iconStack(view.icon());
    }
    return ItemStack.EMPTY;
  }

  private @Nullable RecordPayload.CollectionView collectionView() {
    RecordPayload record = ClientTrophyRecord.current();
    if (record == null) {
      return null;
    }
    // Linear scan by id; null when no record has reached the client yet or the id is not in it.
    for (var view : record.collections()) {
      if (view.id().equals(id)) {
        return view;
      }
    }
    return null;
  }

  /** Nero's frame colour at {@code t} ms: a 2 s ping-pong between the two prism colours. */
  private static int prismCycle(long t) {
    // phase runs 0 to 1 every 2 s and tri goes up and back down; at t = 500 ms tri is 0.5, and at
    // t = 1000 ms it is 1 (the violet end).
    float phase = (t % 2000L) / 2000f;
    float tri = 1f - Math.abs(phase * 2f - 1f);
    return lerp(TrophyColours.PRISM_A, TrophyColours.PRISM_B, tri);
  }

  private static int lerp(int a, int b, float f) {
    // f is clamped to 0..1; each channel is truncated, and alpha is always 0xFF whatever the
    // inputs carry.
    f = Math.max(0f, Math.min(1f, f));
    int r = (int) (((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * f);
    int gr = (int) (((a >> 8) & 0xFF) + (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * f);
    int bl = (int) ((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * f);
    return 0xFF000000 | (r << 16) | (gr << 8) | bl;
  }
}
