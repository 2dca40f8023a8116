/*
 * Renders what a wall plaque holds. extract() copies the block entity's first slot into the
 * reusable state S: the stamp data through TrophyDraw.Captured, and either a plain-item miniature
 * with its hover name or the stamp's translated title. draw() then takes one of two paths. With no
 * captured look it shows only the plain item and its name. Otherwise it draws the flattened trophy
 * miniature, a tier pip unless the trophy is a replica, the title, and a plate line chosen by the
 * look's plate state.
 */
package za.co.weldedor.nerotrophies.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.blockentity.DisplayBlockEntity;
import za.co.weldedor.nerotrophies.blockentity.PlaqueBlockEntity;
import za.co.weldedor.nerotrophies.blockentity.PlateState;
import za.co.weldedor.nerotrophies.component.TrophyStamp;

/**
 * A wall plaque: a stamped trophy renders as its own flattened miniature
 * with a tier pip, its title, and a nameplate line.
 *
 * <p>Anything without a stamp keeps its own item and hover name.
 */
public class PlaqueRenderer extends DisplayRenderer<PlaqueBlockEntity, PlaqueRenderer.S> {

    /** Text is skipped beyond this distance. */
    private static final double TEXT_RANGE = 20;

    /**
     * Reused across frames; extract() rewrites title on every call and clears other whenever the
     * slot holds a stamp or nothing.
     */
    public static final class S extends State {
        final TrophyDraw.Captured trophy = new TrophyDraw.Captured();
        final Miniature other = new Miniature();
        String title = "";
    }

    @Override
    public S createRenderState() {
        return new S();
    }

    @Override
    protected int range() {
        return 24;
    }

    @Override
    protected boolean hasContent(PlaqueBlockEntity be) {
        return !be.getItem(0).isEmpty();
    }

    @Override
    protected void extract(PlaqueBlockEntity be, S state, Level level) {
        ItemStack stack = be.getItem(0);
        TrophyStamp stamp = DisplayBlockEntity.stampOf(stack);
        // The packed block position truncated to int gives each plaque its own seed for both the
        // trophy capture and the plain miniature.
        int seed = (int) be.getBlockPos().asLong();
        state.trophy.capture(stamp, be.view(0), level, seed, false);
        // Unstamped items take their hover name as title, a stamp takes its translated title key,
        // and an empty slot leaves the title empty so draw() skips it.
        if (stamp == null && !stack.isEmpty()) {
            state.other.update(stack, level, seed);
            state.title = stack.getHoverName().getString();
        } else {
            state.other.clear();
            state.title = stamp == null ? ""
                    : Component.translatable(TrophyLook.titleKey(stamp.trophy())).getString();
        }
    }

    @Override
    protected void draw(S state, PoseStack pose, Out out) {
        TrophyLook.Look look = state.trophy.look;
        if (look == null) {
            if (state.other.ready()) plainItem(state, pose, out);
            return;
        }
        TrophyTier tier = look.tierOrBronze();
        // Replicas drop the pip, use the dimmer title colour, and keep raw world light instead of
        // the block-light floor.
        boolean replica = look.replica();
        // Non-replica trophies get a light floor of 9.
        int light = replica ? state.lightCoords : withBlockFloor(state.lightCoords, 9);

        // The trophy in miniature, flattened onto the face.
        pose.pushPose();
        // Centres the item at 12/16 height and pushes it out to 13.9/16; the 0.02 depth scale
        // flattens it into a thin relief.
        pose.translate(0.5f, 12f / 16f, 0.86875f);
        pose.scale(0.375f, 0.375f, 0.02f);
        out.item(pose, state.trophy.mini, light);
        pose.popPose();

        float z = 13.84f; // just over the face
        if (!replica) {
            int cell = tier.ordinal(); // pip atlas cell chosen by tier order
            int ink = TrophyColours.ink(tier);
            // The pip atlas is split into five columns along u; cell 2, for example, samples u
            // 0.4..0.6 across the quad from (4,5) to (12,9), drawn full bright in the tier ink.
            out.geometry(pose, TrophyDraw.emissive(TrophyDraw.PIPS),
                    (matrices, buffer) -> quad(buffer, matrices, 4f, 5f, 12f, 9f, z,
                            cell / 5f, 0f, (cell + 1) / 5f, 1f, ink, FULL_BRIGHT));
        }

        // Checked against the squared range, so text is drawn only while distanceSq is at most
        // 400.
        if (state.distanceSq <= TEXT_RANGE * TEXT_RANGE) {
            if (!state.title.isEmpty()) {
                TrophyDraw.text(pose, out, state.title, 8f, 4f, z,
                        0.75f, 1f / 96f, replica ? TrophyColours.REPLICA_TEXT : TrophyColours.TEXT);
            }
            PlateState plate = look.plate();
            if ((plate == PlateState.NAMED || plate == PlateState.GALLERY) && look.name() != null) {
                // Beneath the miniature.
                TrophyDraw.text(pose, out, look.name(), 8f, 1f, z,
                        0.75f, 1f / 96f, TrophyColours.ink(tier));
            } else if (plate == PlateState.BLANK) {
                TrophyDraw.ornament(pose, out, 3f, 0f, z, tier);
            } else if (plate == PlateState.REPLICA) {
                // The replica cover strip spans x 1..15 and y 0..2, under the miniature, and is
                // lit by the world light without the floor.
                int world = state.lightCoords;
                out.geometry(pose, TrophyDraw.translucent(TrophyDraw.COVER_PLAQUE),
                        (matrices, buffer) -> quad(buffer, matrices, 1f, 0f, 15f, 2f, z,
                                0f, 0f, 1f, 1f, 0xFFFFFFFF, world));
            }
        }
    }

    /** A non-trophy item: its miniature and its hover name. */
    private void plainItem(S state, PoseStack pose, Out out) {
        // Uses the same placement and light floor of 9 as a non-replica trophy miniature, so plain
        // items sit in the same spot.
        int light = withBlockFloor(state.lightCoords, 9);
        pose.pushPose();
        pose.translate(0.5f, 12f / 16f, 0.86875f);
        pose.scale(0.375f, 0.375f, 0.02f);
        out.item(pose, state.other, light);
        pose.popPose();
        // Beyond the text range, or with an empty hover name, only the miniature is drawn.
        if (state.distanceSq > TEXT_RANGE * TEXT_RANGE || state.title.isEmpty()) return;
        TrophyDraw.text(pose, out, state.title, 8f, 4f, 13.84f,
                0.75f, 1f / 96f, TrophyColours.TEXT);
    }
}
