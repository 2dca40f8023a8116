/*
 * Renders a cabinet's contents in two phases. extract copies each slot's trophy capture, any plain
 * item as a Miniature, the collection mask, the member count and the pool index into an S state,
 * and rebuilds the ghost list. draw then places everything at fixed slot points: trophies through
 * TrophyDraw, other items as scaled miniatures, ghost markers in empty slots for members whose
 * mask bit is clear, and a row of progress pips. The per-slot lists in S are reused from frame to
 * frame and grow to the cabinet's size.
 */
package za.co.weldedor.nerotrophies.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.blockentity.CabinetBlockEntity;
import za.co.weldedor.nerotrophies.blockentity.DisplayBlockEntity;
import za.co.weldedor.nerotrophies.client.net.ClientTrophyRecord;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.network.RecordPayload;

/**
 * The cabinet's trophies and other items per slot, plus ghosts in empty slots for collection
 * members not yet held, and a row of progress pips.
 */
public class CabinetRenderer extends DisplayRenderer<CabinetBlockEntity, CabinetRenderer.S> {
    /**
     * In blocks, before slot scaling; draw divides it by the trophy scale, so on a floor cabinet 6
     * becomes about 19.4 in the slot's scaled units.
     */
    private static final double NAME_RANGE = 6;

    /** Slot centres in model pixels. */
    private static final float[] FLOOR_X = {3, 8, 13, 3, 8, 13};
    /**
     * Floor cabinet: slots 0 to 2 sit at a height of 2 pixels and slots 3 to 5 at 9 pixels, with x
     * at 3, 8 and 13. All six share a depth of 9 pixels.
     */
    private static final float[] FLOOR_Y = {2, 2, 2, 9, 9, 9};
    /**
     * Wall cabinet: two slots at x 4.5 and 11.5, both at a height of 3 pixels and a depth of 13.
     */
    private static final float[] WALL_X = {4.5f, 11.5f};

    @Override
    public S createRenderState() {
        return new S();
    }

    @Override
    protected int range() {
        // In blocks; shouldRender uses it as the cull radius and getViewDistance returns it.
        return 32;
    }

    @Override
    protected boolean hasContent(CabinetBlockEntity be) {
        // A cabinet with a collection assigned still renders when empty, so its ghosts and pips
        // appear.
        return !be.isEmpty() || be.collection().isPresent();
    }

    @Override
    protected void extract(CabinetBlockEntity be, S s, Level level) {
        s.wall = be.isWall();
        // Keeps the three per-slot lists the same length and indexed by slot. They only ever grow.
        while (s.slots.size() < be.size()) {
            s.slots.add(new TrophyDraw.Captured());
            s.others.add(new Miniature());
            s.othersFlat.add(Boolean.TRUE);
        }
        // Packed block position cut to an int. Adding the slot index gives each slot its own model
        // seed.
        int seed = (int) be.getBlockPos().asLong();
        for (int i = 0; i < be.size(); i++) {
            ItemStack stack = be.getItem(i);
            TrophyStamp stamp = DisplayBlockEntity.stampOf(stack);
            // Runs for every slot, even when the stamp is null; draw skips any capture whose
            // present() is false.
            s.slots.get(i).capture(stamp, be.view(i), level, seed + i, true);

            // A stack with no stamp goes through a Miniature instead. Non-block items are marked
            // flat, which draw scales to 0.7 instead of 0.55.
            if (stamp == null && !stack.isEmpty()) {
                s.others.get(i).update(stack, level, seed + i);
                s.othersFlat.set(i, !(stack.getItem() instanceof BlockItem));
            } else {
                // Without this, a slot that now holds a trophy or nothing would keep drawing last
                // frame's item.
                s.others.get(i).clear();
            }
        }
        s.mask = be.mask();
        s.members = be.memberCount();
        s.poolIndex = be.poolIndex();

        // Rebuilt from scratch each frame, so a cabinet whose collection is removed shows no
        // ghosts.
        s.ghosts.clear();
        be.collection().ifPresent(id -> ghosts(be, id, s));
    }

    /**
     * One ghost per member not in the mask, filling the cabinet's empty slots from the pool
     * slice this one is showing when the collection is bigger than the shelf. Tiers come from
     * the queried record; a masked or unknown entry gets a neutral ghost.
     */
    private static void ghosts(CabinetBlockEntity be, Identifier collection, S s) {
        // No ghosts until the client holds a record that lists this collection.
        RecordPayload record = ClientTrophyRecord.current();
        if (record == null) return;
        Optional<RecordPayload.CollectionView> view = record.collections().stream()
                .filter(c -> c.id().equals(collection)).findFirst();
        if (view.isEmpty()) return;

        List<Identifier> missing = new ArrayList<>();
        List<Identifier> members = view.get().members();
        // Mask bits 0 to 62 are read, so at most 63 members are checked. For example, mask 0b101
        // with four members leaves members 1 and 3 missing.
        for (int i = 0; i < members.size() && i < 63; i++) {
            if ((s.mask & (1L << i)) == 0) missing.add(members.get(i));
        }

        // Skips the missing entries shown on earlier pages: with six slots and poolIndex 1,
        // filling starts at missing[6]. An occupied slot is skipped without using up an entry.
        int next = s.poolIndex * be.size();
        for (int slot = 0; slot < be.size() && next < missing.size(); slot++) {
            if (!be.getItem(slot).isEmpty()) continue;
            RecordPayload.Entry entry = record.entry(missing.get(next++));
            // A missing or masked record entry gives a null tier, which draws the neutral ghost.
            TrophyTier tier = entry == null || entry.masked() ? null : entry.tier();
            s.ghosts.add(new Ghost(slot, tier));
        }
    }

    @Override
    protected void draw(S s, PoseStack pose, Out out) {
        // Wall trophies are drawn at half scale and floor trophies at 0.31.
        float trophyScale = s.wall ? 0.5f : 0.31f;
        for (int i = 0; i < s.slots.size(); i++) {
            TrophyDraw.Captured slot = s.slots.get(i);
            if (!slot.present()) continue;
            pose.pushPose();
            slotOrigin(pose, s.wall, i, trophyScale);
            // The distance is divided by the scale squared and the name range by the scale, so
            // both match the slot's scaled units.
            TrophyDraw.full(pose, out, slot, s.time, s.lightCoords,
                    s.distanceSq / (trophyScale * trophyScale), NAME_RANGE / trophyScale);
            pose.popPose();
        }
        for (int i = 0; i < s.others.size(); i++) {
            Miniature item = s.others.get(i);
            if (!item.ready()) continue;
            float size = s.othersFlat.get(i) ? 0.7f : 0.55f;
            pose.pushPose();
            slotOrigin(pose, s.wall, i, trophyScale);
            // Centres the item on the slot and lifts it by half its size so it rests on the slot
            // floor.
            pose.translate(0.5f, size / 2, 0.5f);
            pose.scale(size, size, size);
            out.item(pose, item, s.lightCoords);
            pose.popPose();
        }
        for (Ghost ghost : s.ghosts) {
            pose.pushPose();
            slotOrigin(pose, s.wall, ghost.slot(), trophyScale);
            ghost(pose, out, ghost.tier(), s.lightCoords);
            pose.popPose();
        }
        // Skipped when there is no collection or its member count is zero.
        if (s.members > 0) pips(s, pose, out);
    }

    /**
     * Slot indices beyond the table clamp to the last entry. The point is converted from pixels to
     * blocks, then scaled, and the -0.5 shift centres the scaled unit block on that point.
     */
    private static void slotOrigin(PoseStack pose, boolean wall, int i, float scale) {
        float x = wall ? WALL_X[Math.min(i, 1)] : FLOOR_X[Math.min(i, 5)];
        float y = wall ? 3 : FLOOR_Y[Math.min(i, 5)];
        float z = wall ? 13 : 9;
        pose.translate(x / 16, y / 16, z / 16);
        pose.scale(scale, scale, scale);
        pose.translate(-0.5f, 0, -0.5f);
    }

    private static void ghost(PoseStack pose, Out out, @Nullable TrophyTier tier, int light) {
        GhostModel.Parts parts = GhostModel.parts();
        // Body at 35% alpha, in GHOST_UNKNOWN when the tier is null.
        int body = TrophyColours.alpha(tier == null ? TrophyColours.GHOST_UNKNOWN : TrophyColours.base(tier), 0.35f);
        out.geometry(pose, TrophyDraw.translucent(TrophyDraw.GHOST),
                (p, c) -> GhostModel.body(c, p, parts, body, light));
        // Tier marker from a five-cell strip; the last cell stands for an unknown tier.
        int cell = tier == null ? 4 : tier.ordinal();
        // The marker samples u from cell/5 to (cell+1)/5; cell 2 spans 0.4 to 0.6.
        int ink = TrophyColours.alpha(tier == null ? TrophyColours.GHOST_UNKNOWN : TrophyColours.ink(tier), 0.6f);
        out.geometry(pose, TrophyDraw.translucent(TrophyDraw.PIPS),
                (p, c) -> quad(c, p, parts.mx0(), parts.my0(), parts.mx1(), parts.my1(), parts.mz(),
                        cell / 5f, 0, (cell + 1) / 5f, 1, ink, light));
    }

    /** Collection progress as a row of pips above the cabinet, for the pool page shown. */
    private static final int PIPS_PER_CROWN = 7;

    /**
     * Example: ten members on page 1 gives first 7 and count 3. That makes width 5 and start 5.5,
     * so pips sit at x 5.5, 7.5 and 9.5. Each earned flag reads the full mask at bit first + k.
     */
    private void pips(S s, PoseStack pose, Out out) {
        int first = s.poolIndex * PIPS_PER_CROWN;
        int count = Math.min(PIPS_PER_CROWN, s.members - first);
        if (count <= 0) return;
        float y = s.wall ? 14 : 16;
        // Wall pips sit lower and further in; floor pips sit on top, just in front of the block's
        // front edge.
        float z = s.wall ? 8.4f : -0.6f;
        float spacing = 2;
        float width = count * spacing - 1;
        float start = 8 - width / 2;
        long mask = s.mask;

        out.geometry(pose, TrophyDraw.flat(), (p, c) -> {
            for (int k = 0; k < count; k++) {
                boolean earned = (mask & (1L << (first + k))) != 0;
                float x = start + k * spacing;
                // Earned pips are bright at full light. Others use 0x00F00000, which in the packed
                // layout is sky light 15 and block light 0.
                quad(c, p, x, y - 0.5f, x + 1, y + 0.5f, z, 0, 0, 1, 1,
                        earned ? TrophyColours.ACCENT_BRIGHT : TrophyColours.STEEL_DK,
                        earned ? FULL_BRIGHT : 0x00F00000);
            }
        });
    }

    /** A missing member drawn in an empty slot; {@code tier} is null when unknown or masked. */
    record Ghost(int slot, @Nullable TrophyTier tier) {}

    /**
     * slots, others and othersFlat are parallel by slot index. Bit i of mask marks member i as
     * held, and poolIndex picks the page for ghosts and pips.
     */
    public static final class S extends DisplayRenderer.State {
        boolean wall;
        final List<TrophyDraw.Captured> slots = new ArrayList<>();
        final List<Miniature> others = new ArrayList<>();
        final List<Boolean> othersFlat = new ArrayList<>();
        final List<Ghost> ghosts = new ArrayList<>();
        long mask;
        int members;
        int poolIndex;
    }
}
