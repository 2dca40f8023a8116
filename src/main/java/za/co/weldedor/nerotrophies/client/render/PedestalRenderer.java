package za.co.weldedor.nerotrophies.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.blockentity.DisplayBlockEntity;
import za.co.weldedor.nerotrophies.blockentity.PedestalBlockEntity;
import za.co.weldedor.nerotrophies.blockentity.PlateState;
import za.co.weldedor.nerotrophies.component.TrophyStamp;

/**
 * The floor-standing plinth: a stamped trophy turns slowly on top, with
 * its nameplate below; any other item spins in its place.
 *
 * <p>An empty plinth renders nothing.
 */
public class PedestalRenderer extends DisplayRenderer<PedestalBlockEntity, PedestalRenderer.S> {

    /** Beyond this distance the plaque is not drawn. */
    private static final double PLAQUE_RANGE = 16;

    /**
     * Filled in extract() and read in draw(). The fields are reused frame to frame, so every path
     * must reset what it does not set.
     */
    public static final class S extends State {
        final TrophyDraw.Captured trophy = new TrophyDraw.Captured();
        final Miniature other = new Miniature();
        boolean otherFlat = true;
    }

    @Override
    public S createRenderState() {
        return new S();
    }

    @Override
    protected int range() {
        return 32;
    }

    @Override
    protected boolean hasContent(PedestalBlockEntity be) {
        return !be.getItem(0).isEmpty();
    }

    @Override
    protected void extract(PedestalBlockEntity be, S state, Level level) {
        ItemStack stack = be.getItem(0);
        TrophyStamp stamp = DisplayBlockEntity.stampOf(stack);
        // Truncated block position, so the same plinth always gets the same seed.
        int seed = (int) be.getBlockPos().asLong();
        state.trophy.capture(stamp, be.view(0), level, seed, true);
        if (stamp == null && !stack.isEmpty()) {
            state.other.update(stack, level, seed);
            // Block items are drawn at 0.4, everything else at 0.5.
            state.otherFlat = !(stack.getItem() instanceof BlockItem);
        } else {
            // Cleared so a previous non-trophy item is not drawn once a trophy is placed or the
            // slot empties.
            state.other.clear();
        }
    }

    @Override
    protected void draw(S state, PoseStack pose, Out out) {
        // One full turn every 320 units of state.time.
        float turn = (state.time / 320f) * 360f;

        pose.pushPose();
        // 0.9375 is 15/16, the plinth's top surface. The trophy spins about the block's vertical
        // centre line.
        pose.translate(0.5f, 0.9375f, 0.5f);
        rotateY(pose, turn);
        if (state.trophy.present()) {
            // Three-quarter scale, centred on the plinth; the distance is
            // divided by the squared scale to match.
            pose.scale(0.75f, 0.75f, 0.75f);
            // Applied after scaling, so it is -0.375 block in world terms and puts the 0..1
            // model's centre on the spin axis.
            pose.translate(-0.5f, 0f, -0.5f);
            // 0.5625 is 0.75 squared. A real distance² of 9 is passed as 16.
            TrophyDraw.full(pose, out, state.trophy, state.time,
                    state.lightCoords, state.distanceSq / 0.5625, 12);
        } else if (state.other.ready()) {
            // Flat items are drawn a little larger than block items.
            float size = state.otherFlat ? 0.5f : 0.4f;
            // Lifts by half the size so the item sits on the surface instead of sinking into it.
            pose.translate(0f, size / 2f, 0f);
            pose.scale(size, size, size);
            out.item(pose, state.other, state.lightCoords);
        }
        pose.popPose();

        // Compared squared: 16 blocks means 256. Drawn after popPose, so the plaque does not turn
        // with the trophy.
        if (state.trophy.present() && state.distanceSq <= PLAQUE_RANGE * PLAQUE_RANGE) {
            plaque(state, pose, out);
        }
    }

    /** The nameplate: the name, an ornament, or the replica cover, by plate state. */
    private void plaque(S state, PoseStack pose, Out out) {
        var look = state.trophy.look;
        if (look == null) return;
        TrophyTier tier = look.tierOrBronze();
        float z = 2.84f;
        PlateState plate = look.plate();
        // A named or gallery plate without a name draws nothing.
        if ((plate == PlateState.NAMED || plate == PlateState.GALLERY) && look.name() != null) {
            TrophyDraw.text(pose, out, look.name(), 8f, 9f, z, 0.75f, 1f / 72f,
                    TrophyColours.ink(tier));
        } else if (plate == PlateState.BLANK) {
            TrophyDraw.ornament(pose, out, 3f, 8f, z, tier);
        } else if (plate == PlateState.REPLICA) {
            int light = state.lightCoords;
            out.geometry(pose, TrophyDraw.translucent(TrophyDraw.COVER_PEDESTAL),
                    (matrices, buffer) -> quad(buffer, matrices, 1f, 7f, 15f, 11f, z,
                            0f, 0f, 1f, 1f, 0xFFFFFFFF, light));
        }
    }
}
