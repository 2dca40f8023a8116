// Stand-in for NeroLandCore's TrophyReward: what an award pays.
package za.co.weldedor.nerolandcore.trophy;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record TrophyReward(long coins) {
    public static final Codec<TrophyReward> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.LONG.fieldOf("coins").forGetter(TrophyReward::coins)
    ).apply(i, TrophyReward::new));
}
