package za.co.weldedor.nerotrophies.gallery;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;

import za.co.weldedor.nerotrophies.component.TrophyStamp;

/// One cell of a gallery structure. A piece is what a cell is; the frame
/// decides which way each cell's faces point, and only then does
/// [GalleryLevel] name real blocks. Every piece is a value.
public sealed interface GalleryPiece {

    /// Directions relative to the gallery frame.
    enum Face { TO_ENTRANCE, AWAY, LEFT, RIGHT, DOWN }

    /// Plain deepslate-family masses.
    enum Mat { AIR, FLOOR, RUNNER, WALL, CEILING, BAND, BASE }

    /// The plate demo states: each plays one feedback moment for the
    /// visitor who steps on it.
    enum Demo { BRONZE, SILVER, GOLD, NERO, COLLECTION, SUMMARY }

    /// A mass block - structure, never our own block.
    record Solid(Mat mat) implements GalleryPiece {
    }

    /// A trophy spotlight, facing `face`.
    record Spotlight(Face face) implements GalleryPiece {
    }

    /// A floor pressure plate that plays its demo; without a demo the
    /// cell stays air.
    record Plate(Demo demo) implements GalleryPiece {
    }

    /// A sign of at most four lines; `wall` selects the wall-mounted form.
    record Sign(Face face, boolean wall, List<GalleryText> lines) implements GalleryPiece {
        public Sign {
            // The copy keeps later changes to the caller's list out of the record. More than four
            // lines is rejected, since writeSign writes four.
            lines = List.copyOf(lines);
            if (lines.size() > 4) throw new IllegalArgumentException("a sign has four lines");
        }

        /**
         * A sign counts as having contents but contributes no stamps.
         */
        @Override public boolean hasContents() { return true; }
    }

    /// A finished trophy; reserved gallery tokens only.
    record Trophy(Face face, TrophyStamp stamp) implements GalleryPiece {
        public Trophy {
            // Only reserved tokens are accepted. Anything else throws at construction.
            requireGallery(stamp);
        }

        @Override public boolean hasContents() { return true; }

        @Override public List<TrophyStamp> stamps() { return List.of(stamp); }
    }

    /// A display pedestal with an optional finish, holding `stamp` when
    /// present and otherwise the showpiece if `showpiece` is set.
    record Pedestal(
            Face face, Optional<Identifier> finish, Optional<TrophyStamp> stamp, boolean showpiece)
            implements GalleryPiece {
        public Pedestal {
            // The reserved-token check applies only when a stamp is present.
            stamp.ifPresent(GalleryPiece::requireGallery);
        }

        @Override public boolean hasContents() { return true; }

        @Override public List<TrophyStamp> stamps() {
            return stamp.map(List::of).orElse(List.of());
        }
    }

    /// A trophy cabinet: the `wall` form holds at most two trophies, the
    /// floor form six. `collection` binds the pool, `contents` pre-load
    /// the slots and `displayOnly` freezes the cabinet.
    record Cabinet(
            Face face, boolean wall, Optional<Identifier> collection, String trim,
            Optional<Identifier> finish, boolean displayOnly, List<TrophyStamp> contents)
            implements GalleryPiece {
        public Cabinet {
            // Copied first so the size and token checks hold for the stored list. A wall cabinet
            // takes up to 2 stamps, a floor cabinet up to 6.
            contents = List.copyOf(contents);
            if (contents.size() > (wall ? 2 : 6))
                throw new IllegalArgumentException("too many trophies for one cabinet");
            contents.forEach(GalleryPiece::requireGallery);
        }

        @Override public boolean hasContents() { return true; }

        @Override public List<TrophyStamp> stamps() { return contents; }
    }

    /// A single trophy plaque.
    record Plaque(Face face, TrophyStamp stamp) implements GalleryPiece {
        public Plaque {
            requireGallery(stamp);
        }

        @Override public boolean hasContents() { return true; }

        @Override public List<TrophyStamp> stamps() { return List.of(stamp); }
    }

    /**
     * Solid, Spotlight and Plate keep these defaults: no contents and no stamps.
     */
    default boolean hasContents() { return false; }

    default List<TrophyStamp> stamps() { return List.of(); }

    /**
     * Throws IllegalArgumentException unless the stamp's token is reserved.
     */
    static void requireGallery(TrophyStamp stamp) {
        if (!TrophyStamp.isReserved(stamp.token()))
            throw new IllegalArgumentException("gallery trophies carry reserved tokens only");
    }
}
