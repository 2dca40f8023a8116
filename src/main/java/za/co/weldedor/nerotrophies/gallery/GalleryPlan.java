package za.co.weldedor.nerotrophies.gallery;

import java.util.ArrayList;
import java.util.List;

import za.co.weldedor.nerotrophies.component.TrophyStamp;

/// The full blueprint: one piece per local cell, plus the demo plate
/// spots. Cells are laid out 43 wide (w from -21 to 21) and 8 high per
/// step of length.
public record GalleryPlan(int length, GalleryPiece[] cells,
                          List<PlateSpot> plates) {

    public record PlateSpot(GalleryFrame.Local local, GalleryPiece.Demo demo) { }

    public GalleryPlan {
        // Exactly one cell per position is required. A length of 10 needs 10 × 43 × 8 = 3440
        // cells.
        if (cells.length != length * GalleryFrame.WIDTH * GalleryFrame.HEIGHT)
            throw new IllegalArgumentException("cells");
        plates = List.copyOf(plates);
    }

    public GalleryPiece at(GalleryFrame.Local local) {
        return cells[index(local)];
    }

    public static int index(GalleryFrame.Local local) {
        // y varies fastest, then w, then l. For l=1, w=-21, y=0 the index is (43 + 0) × 8 = 344,
        // and Local(0, 0, 0) gives 21 × 8 = 168.
        return (local.l() * GalleryFrame.WIDTH + (local.w() - GalleryFrame.W_MIN)) * GalleryFrame.HEIGHT + local.y();
    }

    public static GalleryFrame.Local local(int index) {
        // Inverse of index. For 344, y is 0 and rest is 43, giving l=1 and w=0-21=-21.
        int y = index % GalleryFrame.HEIGHT;
        int rest = index / GalleryFrame.HEIGHT;
        return new GalleryFrame.Local(rest / GalleryFrame.WIDTH, rest % GalleryFrame.WIDTH + GalleryFrame.W_MIN, y);
    }

    /// Every stamp on the plan, in cell order.
    public List<TrophyStamp> stamps() {
        List<TrophyStamp> out = new ArrayList<>();
        for (GalleryPiece piece : cells) out.addAll(piece.stamps());
        return out;
    }
}
