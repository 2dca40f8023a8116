package za.co.weldedor.nerotrophies.blockentity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.resources.Identifier;

import za.co.weldedor.nerolandcore.trophy.TrophyTier;

/**
 * A display slot, reduced to what is rendered: tier, icon and whether the mounted entry is a
 * replica.
 */
public record SlotView(int slot, Optional<TrophyTier> tier, Optional<Identifier> icon, boolean replica) {
    /**
     * On decode, slot must lie in 0..63. Tier and icon may be absent. A missing replica field
     * reads as false, which means a real entry.
     */
    public static final Codec<SlotView> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.intRange(0, 63).fieldOf("slot").forGetter(SlotView::slot),
            TrophyTier.CODEC.optionalFieldOf("tier").forGetter(SlotView::tier),
            Identifier.CODEC.optionalFieldOf("icon").forGetter(SlotView::icon),
            Codec.BOOL.optionalFieldOf("replica", false).forGetter(SlotView::replica)
    ).apply(i, SlotView::new));
}
