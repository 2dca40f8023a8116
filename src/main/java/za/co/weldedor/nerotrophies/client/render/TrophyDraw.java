package za.co.weldedor.nerotrophies.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.block.DisplayProps;
import za.co.weldedor.nerotrophies.blockentity.PlateState;
import za.co.weldedor.nerotrophies.blockentity.SlotView;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.registry.ModBlocks;
import za.co.weldedor.nerotrophies.registry.TrophyIds;

/**
 * The trophy glyph - the item and trophy block model with the tier ring and
 * the nameplate - written through the shared {@link DisplayRenderer} writers.
 */
public final class TrophyDraw {
    /** The face drawn for a blank plate's ornament. */
    public static final Identifier BLANK = TrophyIds.id(
            "textures/entity/nameplate_blank.png");
    /** The face drawn over a replica's plate. */
    public static final Identifier REPLICA_PLATE = TrophyIds.id(
            "textures/entity/nameplate_replica.png");
    /**
     * The plate cover face for a pedestal.
     */
    public static final Identifier COVER_PEDESTAL = TrophyIds.id(
            "textures/entity/plate_cover_pedestal.png");
    /**
     * The plate cover face for a plaque.
     */
    public static final Identifier COVER_PLAQUE = TrophyIds.id(
            "textures/entity/plate_cover_plaque.png");
    /**
     * The tier pips texture.
     */
    public static final Identifier PIPS = TrophyIds.id(
            "textures/entity/tier_pips.png");
    /** The ring that circles a genuine Nero trophy. */
    public static final Identifier RING = TrophyIds.id(
            "textures/entity/trophy_ring.png");

    /**
     * The ghost texture for the trophy block.
     */
    public static final Identifier GHOST = TrophyIds.id(
            "textures/block/trophy_ghost.png");

    /** Neutral vertex-colour texture for untextured ink geometry. */
    public static final Identifier WHITE = Identifier.withDefaultNamespace(
            "textures/misc/white.png");

    /** Past this camera distance the nameplate is not drawn. */
    public static final double PLATE_RANGE = 12;

    private TrophyDraw() {
    }

    /**
     * One captured trophy: {@link #capture} resolves the look and bakes the
     * item and (optionally) the block model; the draw entry points only read
     * it. Empty until captured - callers gate on {@link #present()}.
     */
    public static final class Captured {
        /**
         * Null until capture() succeeds or after clear(); present() and every draw entry point
         * test this field.
         */
        public TrophyLook.Look look;
        public final DisplayRenderer.Miniature mini = new DisplayRenderer.Miniature();
        public final DisplayRenderer.BlockShot shot = new DisplayRenderer.BlockShot();
        /** True when the icon is not a BlockItem; such icons draw larger. */
        public boolean flat = true;

        public boolean present() {
            return look != null;
        }

        public void clear() {
            look = null;
            mini.clear();
            shot.clear();
        }

        /**
         * Resolves {@code stamp} (a {@code null} stamp clears the capture)
         * into the captured look, baking the item glyph always and the block
         * model only when {@code model} is true.
         */
        public void capture(@Nullable TrophyStamp stamp, Optional<SlotView> hint,
                            Level level, int seed, boolean model) {
            // Clearing rather than keeping the previous look stops a removed stamp from still
            // drawing.
            if (stamp == null) {
                clear();
                return;
            }
            TrophyLook.Look look = TrophyLook.of(stamp, hint);
            this.look = look;
            ItemStack icon = iconStack(look.icon());
            // An unregistered or missing icon yields an empty stack, which still goes through this
            // test.
            this.flat = !(icon.getItem() instanceof BlockItem);
            mini.update(icon, level, seed);
            if (model) {
                // The tier and replica states pick the baked block model.
                BlockState state = ModBlocks.TROPHY.get().defaultBlockState()
                        .setValue(DisplayProps.TIER, look.tierOrBronze())
                        .setValue(DisplayProps.REPLICA, look.replica());
                // Without the else branch, a model baked by an earlier capture would stay in shot
                // after a model-less capture.
                shot.update(state);
            } else shot.clear();
        }
    }

    /** The registered item from a resolved icon id (empty stack otherwise). */
    public static ItemStack iconStack(@Nullable Identifier icon) {
        if (icon == null) return ItemStack.EMPTY;
        // An id with no registered item gives an empty stack rather than an error.
        Optional<Item> item = BuiltInRegistries.ITEM.getOptional(icon);
        return item.map(ItemStack::new).orElse(ItemStack.EMPTY);
    }

    /** The tier's standing height on the plinth, in pixels. */
    public static float stageY(TrophyTier tier) {
        // Pixels out of 16, so NERO at 8 stands at 0.5 of a block. The switch has no default, so a
        // new tier fails to compile until it gets a height.
        return switch (tier) {
            case BRONZE -> 5;
            case SILVER -> 7;
            case GOLD -> 6;
            case NERO -> 8;
        };
    }

    /**
     * A standing trophy: the block model, then the live glyph and ring
     * through {@link #live}. Genuine trophies light the model with a block
     * light floor of 9; replicas use the given light.
     */
    public static void full(PoseStack pose, DisplayRenderer.Out out, Captured c,
                            float time, int light, double distanceSq, double plateRange) {
        if (c.look == null) return;
        // Genuine trophies never render darker than block light 9; replicas take the world light
        // unchanged.
        int modelLight = c.look.replica() ? light
                : DisplayRenderer.withBlockFloor(light, 9);
        out.block(pose, c.shot, modelLight);
        live(pose, out, c, time, light, distanceSq, plateRange, false);
    }

    /**
     * The live glyph at its tier stage, the ring (genuine Nero), and the
     * nameplate when within {@code plateRange}.
     *
     * <p>{@code coverReplica} draws the replica face over a replica's plate.
     */
    public static void live(PoseStack pose, DisplayRenderer.Out out, Captured c,
                            float time, int light, double distanceSq, double plateRange,
                            boolean coverReplica) {
        TrophyLook.Look look = c.look;
        if (look == null) return;
        TrophyTier tier = look.tierOrBronze();
        boolean genuine = !look.replica();
        int itemLight = genuine ? DisplayRenderer.withBlockFloor(light, 9) : light;
        // Non-block icons draw at half a block, block icons at 0.4.
        float size = c.flat ? 0.5F : 0.4F;
        // Pixels to block units, e.g. GOLD 6 / 16 = 0.375.
        float bottom = stageY(tier) / 16F;
        float spin = 0;
        if (genuine && tier == TrophyTier.GOLD) {
            spin = time / 160F * 360F; // 8 s/turn
        } else if (genuine && tier == TrophyTier.NERO) {
            spin = time / 120F * 360F; // 6 s/turn
            // Bobs by plus or minus half a pixel (about 0.031 block), with one cycle every 80 time
            // units (4 s at the rate in the comments above).
            bottom += (float) Math.sin(time / 80F * Math.PI * 2) * (0.5F / 16F);
        } else if (!genuine && tier == TrophyTier.NERO) {
            // A replica Nero stands at a fixed 6 pixels, with no spin and no bob.
            bottom = 0.375F;
        }
        // Push and pop keep the glyph's rotation and scale away from the ring and the nameplate.
        pose.pushPose();
        // The pivot is the glyph's centre, so its base sits on bottom. For example, a flat GOLD
        // glyph is at 0.375 + 0.25 = 0.625.
        pose.translate(0.5F, bottom + size / 2F, 0.5F);
        DisplayRenderer.rotateY(pose, spin);
        pose.scale(size, size, size);
        out.item(pose, c.mini, itemLight);
        pose.popPose();
        if (genuine && tier == TrophyTier.NERO) ring(pose, out, time);
        // The nameplate only draws within plateRange.
        if (distanceSq <= plateRange * plateRange) {
            plate(pose, out, look, tier, light, coverReplica);
        }
    }

    private static void ring(PoseStack pose, DisplayRenderer.Out out, float time) {
        pose.pushPose();
        // The ring is centred 12 pixels above the base.
        pose.translate(0.5F, 12F / 16F, 0.5F);
        // The negative angle turns against the glyph's spin.
        DisplayRenderer.rotateY(pose, -(time / 240F) * 360F); // counter, 12 s
        DisplayRenderer.rotateX(pose, 75F);
        // After the tilt, this shift moves the unit square so that its centre lies on the pivot.
        pose.translate(-0.5F, -0.5F, 0);
        out.geometry(pose,
                RenderTypes.entityTranslucentEmissive(RING),
                (pose2, buffer) -> {
                    // Upper and lower halves of the ring texture, each with its own tint.
                    DisplayRenderer.quad(buffer, pose2, 1, 8, 15, 15, 0, 0, 0, 1, 0.5F, TrophyColours.PRISM_B, DisplayRenderer.FULL_BRIGHT);
                    DisplayRenderer.quad(buffer, pose2, 1, 1, 15, 8, 0, 0, 0.5F, 1, 1, TrophyColours.PRISM_A, DisplayRenderer.FULL_BRIGHT);
                });
        pose.popPose();
    }

    /**
     * The nameplate: the name for named and gallery plates, the ornament for
     * a blank plate, and the replica face when {@code coverReplica} is set.
     */
    private static void plate(PoseStack pose, DisplayRenderer.Out out, TrophyLook.Look look,
                              TrophyTier tier, int light, boolean coverReplica) {
        PlateState plate = look.plate();
        // The same depth is used for the name, the ornament and the replica face. The text divides
        // it by 16, so it sits about 0.115 block out.
        float z = 1.84F;
        switch (plate) {
            case NAMED, GALLERY -> {
                if (look.name() != null)
                    text(pose, out, look.name(), 8F, 2F, z, 10F / 16F, 1F / 96F,
                            TrophyColours.ink(tier));
            }
            case BLANK -> ornament(pose, out, 3F, 1F, z, tier);
            case REPLICA -> {
                if (coverReplica) {
                    out.geometry(pose, RenderTypes.entityTranslucent(REPLICA_PLATE),
                            (pose2, buffer) -> DisplayRenderer.quad(buffer, pose2, 2, 1, 14, 4,
                                    z, 0, 0, 1, 1, -1, light));
                }
            }
            // Other plate states draw nothing.
            default -> { }
        }
    }

    /**
     * The tier-ink ornament drawn on a blank plate, at full brightness.
     */
    public static void ornament(PoseStack pose, DisplayRenderer.Out out, float x, float y,
                                float z, TrophyTier tier) {
        // The ornament uses the tier ink dimmed to 55%.
        int colour = TrophyColours.scale(TrophyColours.ink(tier), 0.55F);
        out.geometry(pose, RenderTypes.entityTranslucentEmissive(BLANK),
                (pose2, buffer) -> DisplayRenderer.quad(buffer, pose2, x, y, x + 10, y + 2,
                        z, 0, 0, 1, 1, colour, DisplayRenderer.FULL_BRIGHT));
    }

    /**
     * Centred text on the nameplate: scales down to a floor scale for long
     * names, then truncates with an ellipsis so nothing spills past
     * {@code width}.
     */
    public static void text(PoseStack pose, DisplayRenderer.Out out, String text, float cx,
                            float cy, float z, float width, float maxScale, int colour) {
        Font font = Minecraft.getInstance().font;
        // Lowest text scale allowed. With a width of 10/16, it leaves room for 0.625 / (1/160) =
        // 100 font units.
        final float floor = 1F / 160F;
        String shown = text;
        int textWidth = font.width(shown);
        if (textWidth * floor > width) {
            // The room left for characters once the ellipsis is reserved.
            int room = (int) (width / floor) - font.width("\u2026");
            // If the ellipsis alone is wider than the room, only the ellipsis is shown.
            shown = font.plainSubstrByWidth(text, Math.max(0, room)) + "\u2026";
            textWidth = font.width(shown);
        }
        // Fit to width, clamped between floor and maxScale. For example, a 40-unit name gives
        // 0.625 / 40 = 0.0156, which caps at 1/96. Math.max(1, ...) avoids dividing by zero on an
        // empty string.
        float scale = Math.max(floor, Math.min(maxScale, width / Math.max(1, textWidth)));
        FormattedCharSequence line = FormattedCharSequence.forward(shown, Style.EMPTY);
        pose.pushPose();
        pose.translate(cx / 16F, cy / 16F, z / 16F);
        DisplayRenderer.rotateY(pose, 180);
        // The negative y scale turns the font's downward y axis into world up.
        pose.scale(scale, -scale, scale);
        // Full-bright so the name reads regardless of surrounding light.
        out.text(pose, -textWidth / 2F, -4F, line, colour, DisplayRenderer.FULL_BRIGHT);
        pose.popPose();
    }

    /** The neutral vertex-colour texture for untextured ink geometry. */
    public static RenderType flat() {
        return RenderTypes.entityTranslucent(WHITE);
    }

    /** The translucent entity render type for {@code texture}. */
    public static RenderType translucent(Identifier texture) {
        return RenderTypes.entityTranslucent(texture);
    }

    /** The translucent emissive render type for {@code texture}. */
    public static RenderType emissive(Identifier texture) {
        return RenderTypes.entityTranslucentEmissive(texture);
    }
}
