// Stand-in for NeroLandCore's TrophyDefinition: one trophy as a data pack defines it.
package za.co.weldedor.nerolandcore.trophy;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.resources.Identifier;

/**
 * Title and description are translation keys; the book category defaults to the trophy's namespace.
 */
public record TrophyDefinition(Identifier id, TrophyTier tier, String title, String description,
                               String bookCategory, Identifier icon, int order, boolean hidden,
                               boolean awardOnly, Optional<TrophyReward> reward,
                               Optional<TrophyTrigger> trigger) {

    /** A definition file's fields; the id comes from the file's path. */
    record File(TrophyTier tier, String title, String description, Optional<String> category,
                Identifier icon, int order, Flags flags, Extras extras) {
        TrophyDefinition withId(Identifier id) {
            return new TrophyDefinition(id, tier, title, description, category.orElse(id.getNamespace()),
                    icon, order, flags.hidden(), flags.awardOnly(), extras.reward(), extras.trigger());
        }
    }

    record Flags(boolean hidden, boolean awardOnly) {
        static final MapCodec<Flags> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.BOOL.optionalFieldOf("hidden", false).forGetter(Flags::hidden),
                Codec.BOOL.optionalFieldOf("award_only", false).forGetter(Flags::awardOnly)
        ).apply(i, Flags::new));
    }

    record Extras(Optional<TrophyReward> reward, Optional<TrophyTrigger> trigger) {
        static final MapCodec<Extras> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                TrophyReward.CODEC.optionalFieldOf("reward").forGetter(Extras::reward),
                TrophyTrigger.CODEC.optionalFieldOf("trigger").forGetter(Extras::trigger)
        ).apply(i, Extras::new));
    }

    static final Codec<File> FILE_CODEC = RecordCodecBuilder.create(i -> i.group(
            TrophyTier.CODEC.fieldOf("tier").forGetter(File::tier),
            Codec.STRING.fieldOf("title").forGetter(File::title),
            Codec.STRING.fieldOf("description").forGetter(File::description),
            Codec.STRING.optionalFieldOf("category").forGetter(File::category),
            Identifier.CODEC.fieldOf("icon").forGetter(File::icon),
            Codec.INT.optionalFieldOf("order", 0).forGetter(File::order),
            Flags.CODEC.forGetter(File::flags),
            Extras.CODEC.forGetter(File::extras)
    ).apply(i, File::new));
}
