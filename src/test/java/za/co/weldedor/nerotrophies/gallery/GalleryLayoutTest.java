/*
 * Checks GalleryLayout against the live catalogue and against built ones. A plan must keep every
 * border cell except the door solid, every trophy of a bay must land on a pedestal, and a hall
 * past 96 slices is refused. trophy and catalogue build definitions and a snapshot without game
 * data. assertEnclosed walks every cell of a plan by index through GalleryPlan.local.
 */
package za.co.weldedor.nerotrophies.gallery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerolandcore.trophy.TrophyCollection;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinition;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinitions;
import za.co.weldedor.nerolandcore.trophy.TrophyTier;

class GalleryLayoutTest {
    /**
     * The id is test:<category>/t<n>, so ids differ within a category, and n also fills the
     * definition's int field. Every trophy is silver with a stone icon.
     */
    private static TrophyDefinition trophy(final String category, final int n) {
        return new TrophyDefinition(Identifier.fromNamespaceAndPath("test", category + "/t" + n), TrophyTier.SILVER,
                "t", "d", category, Identifier.withDefaultNamespace("stone"), n, false, false, Optional.empty(),
                Optional.empty());
    }

    private static GalleryCatalogue catalogue(final List<TrophyDefinition> trophies,
            final List<TrophyCollection> collections) {
        // LinkedHashMaps keep insertion order; a repeated id would replace the earlier entry.
        final Map<Identifier, TrophyDefinition> defs = new LinkedHashMap<>();
        trophies.forEach(d -> defs.put(d.id(), d));
        final Map<Identifier, TrophyCollection> cols = new LinkedHashMap<>();
        collections.forEach(c -> cols.put(c.id(), c));
        return GalleryCatalogue.of(new TrophyDefinitions.Snapshot(1, defs, cols));
    }

    /** Floor, ceiling, side walls, entrance (but its door) and far wall are solid, so no piece fell outside. */
    private static void assertEnclosed(final GalleryPlan plan) {
        for (int i = 0; i < plan.cells().length; i++) {
            final GalleryFrame.Local c = GalleryPlan.local(i);
            // The door is the opening in the entrance wall: l 0, |w| at most 2 and y 1 to 3, which
            // makes it 5 wide and 3 high.
            final boolean door = c.l() == 0 && Math.abs(c.w()) <= 2 && c.y() >= 1 && c.y() <= 3;
            // The border is the floor at y 0, the ceiling at y 7, the entrance at l 0, the far
            // wall at length − 1, and the side walls at |w| 21, so the hall is 2·21+1 = 43 wide.
            final boolean edge = c.y() == 0 || c.y() == 7 || c.l() == 0 || c.l() == plan.length() - 1
                    || Math.abs(c.w()) == 21;
            if (edge && !door) {
                final GalleryPiece piece = plan.cells()[i];
                assertTrue(piece instanceof GalleryPiece.Solid s && s.mat() != GalleryPiece.Mat.AIR, c + ": " + piece);
            }
        }
    }

    @Test
    void theHallHoldsEveryTrophyInsideItsWallsAndRefusesPastNinetySixSlices() {
        // The catalogue from TrophyApi.definitions(null) must give a plan, and that plan must stay
        // enclosed.
        final GalleryPlan real = GalleryLayout.plan(GalleryCatalogue.of(TrophyApi.definitions(null))).plan().orElseThrow();
        assertEnclosed(real);

        // One category of n trophies: its bay has a pedestal for each, whatever n.
        for (int n = 1; n <= 25; n++) {
            final List<TrophyDefinition> trophies = new ArrayList<>();
            for (int k = 0; k < n; k++) {
                trophies.add(trophy("bay", k));
            }
            final GalleryPlan plan = GalleryLayout.plan(catalogue(trophies, List.of())).plan().orElseThrow();
            final List<Identifier> onPedestals = new ArrayList<>();
            for (final GalleryPiece piece : plan.cells()) {
                if (piece instanceof GalleryPiece.Pedestal p) {
                    p.stamp().ifPresent(s -> onPedestals.add(s.trophy()));
                }
            }
            // Both sides are sorted because pedestal order in the cells need not follow trophy
            // order. A trophy that is missing or placed twice still fails the check.
            assertEquals(trophies.stream().map(TrophyDefinition::id).sorted().toList(),
                    onPedestals.stream().sorted().toList(), n + " trophies");
        }

        // Forty one-trophy categories fill ten bays of eight per row: 90 slices. One more needs 98.
        final List<TrophyDefinition> categories = new ArrayList<>();
        for (int k = 0; k < 40; k++) {
            categories.add(trophy("c" + k, k));
        }
        final GalleryLayout.Result fits = GalleryLayout.plan(catalogue(categories, List.of()));
        assertEquals(90, fits.length());
        assertEnclosed(fits.plan().orElseThrow());
        categories.add(trophy("c40", 40));
        final GalleryLayout.Result tooLarge = GalleryLayout.plan(catalogue(categories, List.of()));
        // A refused result still reports the length it would have needed, 98, which is over the
        // 96-slice limit.
        assertTrue(tooLarge.tooLarge());
        assertEquals(98, tooLarge.length());

        // Collections alone are no catalogue: the command refuses them as empty.
        assertTrue(catalogue(List.of(), List.of(new TrophyCollection(Identifier.fromNamespaceAndPath("test", "c"),
                "t", "d", Identifier.withDefaultNamespace("stone"), List.of(), "standard", Optional.empty())))
                .isEmpty());
    }
}
