// Stand-in for NeroLandCore's TrophyTier: the four trophy tiers, lowest first.
package za.co.weldedor.nerolandcore.trophy;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum TrophyTier implements StringRepresentable {
    BRONZE,
    SILVER,
    GOLD,
    NERO;

    public static final Codec<TrophyTier> CODEC = StringRepresentable.fromEnum(TrophyTier::values);

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** 0 for bronze up to 3 for nero. */
    public int rank() {
        return ordinal();
    }
}
