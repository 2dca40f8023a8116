/*
 * Renders a placed trophy block entity as a state: extract resolves the entity's stamp into a
 * captured look, using its first slot view as the fallback hint, and draw hands that capture to
 * TrophyDraw.live. Entities without a stamp are skipped by hasContent.
 */
package za.co.weldedor.nerotrophies.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.level.Level;

import za.co.weldedor.nerotrophies.blockentity.TrophyBlockEntity;
import za.co.weldedor.nerotrophies.component.TrophyStamp;

/**
 * The placed trophy: the shared {@link TrophyDraw} live glyph, ring and
 * nameplate on the display base.
 */
public class TrophyRenderer extends DisplayRenderer<TrophyBlockEntity, TrophyRenderer.S> {

    /** The captured trophy: empty until first extracted. */
    public static final class S extends State {
        final TrophyDraw.Captured trophy = new TrophyDraw.Captured();
    }

    @Override
    public S createRenderState() {
        return new S();
    }

    @Override
    protected int range() {
        return 48;
    }

    @Override
    protected boolean hasContent(TrophyBlockEntity be) {
        return be.stamp() != null;
    }

    @Override
    protected void extract(TrophyBlockEntity be, S rs, Level level) {
        TrophyStamp stamp = be.stamp();
        // Passing false bakes only the item glyph, because live never draws the block model. The
        // seed is the block position's long cut to an int, so it stays stable per position.
        rs.trophy.capture(stamp, be.view(0), level,
                (int) be.getBlockPos().asLong(), false);
    }

    @Override
    protected void draw(S rs, PoseStack pose, DisplayRenderer.Out out) {
        // Passing false for coverReplica means a replica's plate gets no replica face here.
        TrophyDraw.live(pose, out, rs.trophy, rs.time, rs.lightCoords,
                rs.distanceSq, TrophyDraw.PLATE_RANGE, false);
    }
}
