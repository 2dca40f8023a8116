// Stand-in for NeroLandCore's TrophyCollection: a set of trophies with a trim and an optional prize.
package za.co.weldedor.nerolandcore.trophy;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/** "standard" as the trim unlocks nothing. */
public record TrophyCollection(Identifier id, String title, String description, Identifier icon,
                               List<Identifier> members, String trim, Optional<Identifier> trophy) {

    public boolean contains(Identifier trophyId) {
        return members.contains(trophyId);
    }

    /** A collection file's fields; the id comes from the file's path. */
    record File(String title, String description, Identifier icon, List<Identifier> members, String trim,
                Optional<Identifier> trophy) {
        TrophyCollection withId(Identifier id) {
            return new TrophyCollection(id, title, description, icon, List.copyOf(members), trim, trophy);
        }
    }

    static final Codec<File> FILE_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("title").forGetter(File::title),
            Codec.STRING.fieldOf("description").forGetter(File::description),
            Identifier.CODEC.fieldOf("icon").forGetter(File::icon),
            Identifier.CODEC.listOf().fieldOf("members").forGetter(File::members),
            Codec.STRING.optionalFieldOf("trim", "standard").forGetter(File::trim),
            Identifier.CODEC.optionalFieldOf("trophy").forGetter(File::trophy)
    ).apply(i, File::new));
}
