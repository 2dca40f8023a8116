/*
 * The saved and synced form of a display, written by DisplayBlockEntity.toSave, stored under its
 * "display" key and read back through apply. The codec makes every field optional, so a tag with
 * none of them decodes to the same values as empty(). The compact constructor fixes the stamp list
 * so it cannot change after construction.
 */
package za.co.weldedor.nerotrophies.blockentity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;

import za.co.weldedor.nerotrophies.component.TrophyStamp;

/**
 * A display's saved form: the carried stamps by slot, the finish, and the
 * collection, trim and display-only settings.
 */
public record DisplaySave(
        List<DisplaySave.SlotStamp> stamps,
        Optional<Identifier> finish,
        Optional<Identifier> collection,
        String trim,
        boolean displayOnly) {

    /** The trim a display shows when nothing says otherwise. */
    public static final String DEFAULT_TRIM = "standard";

    /** One carried stamp and the slot it occupies. */
    public record SlotStamp(int slot, TrophyStamp stamp) {
        /**
         * Slots must lie in 0..63 to encode or decode; apply also skips any slot at or past the
         * display's own size.
         */
        public static final Codec<SlotStamp> CODEC = RecordCodecBuilder.create(i -> i
                .group(Codec.intRange(0, 63).fieldOf("slot").forGetter(SlotStamp::slot),
                        TrophyStamp.CODEC.fieldOf("stamp").forGetter(SlotStamp::stamp))
                .apply(i, SlotStamp::new));
    }

    public DisplaySave {
        // List.copyOf rejects null lists and elements and detaches the record from the caller's
        // ArrayList in toSave.
        stamps = List.copyOf(stamps);
    }

    public static final Codec<DisplaySave> CODEC = RecordCodecBuilder.create(i -> i
            .group(SlotStamp.CODEC.listOf().optionalFieldOf("stamps", List.of())
                            .forGetter(DisplaySave::stamps),
                    Identifier.CODEC.optionalFieldOf("finish").forGetter(DisplaySave::finish),
                    Identifier.CODEC.optionalFieldOf("collection").forGetter(DisplaySave::collection),
                    com.mojang.serialization.Codec.STRING.optionalFieldOf("trim", DEFAULT_TRIM)
                            .forGetter(DisplaySave::trim),
                    com.mojang.serialization.Codec.BOOL.optionalFieldOf("display_only", false)
                            .forGetter(DisplaySave::displayOnly))
            .apply(i, DisplaySave::new));

    public static DisplaySave empty() {
        // Used when no saved key exists, so apply empties every slot and clears the finish.
        return new DisplaySave(List.of(), Optional.empty(), Optional.empty(), DEFAULT_TRIM, false);
    }
}
