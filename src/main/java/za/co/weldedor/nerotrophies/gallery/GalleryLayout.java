package za.co.weldedor.nerotrophies.gallery;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

import za.co.weldedor.nerolandcore.trophy.TrophyCollection;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinition;
import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.block.Trims;
import za.co.weldedor.nerotrophies.component.TrophyStamp;

/**
 * The gallery floor plan: which cell holds which piece.
 *
 * Coordinates are local: l runs from the entrance wall into the hall, w across it,
 * y up from the floor.
 */
public final class GalleryLayout {

    public static final int MAX_WIDTH = 64;

    /** The longest hall a plan may have. */
    public static final int MAX_LENGTH = 96;

    /** The first slice of the aisles, just past the lobby. */
    static final int FIRST_AISLE_L = 9;
    /** The shortest an aisle is ever made. */
    static final int MIN_AISLE = 4;

    /** The centrelines of the three aisles. */
    static final int[] AISLE_CENTRES = {-14, 0, 14};

    private static final int[] ROW_CENTRE = {-14, -14, 0, 0};
    private static final int[] ROW_SIDE = {-1, 1, -1, 1};

    static final int MAX_COLLECTION_CABINETS = 4;

    private final GalleryCatalogue catalogue;

    /** The planning outcome: {@code plan} is empty when the hall would be longer than
     *  {@link #MAX_LENGTH}. */
    public record Result(Optional<GalleryPlan> plan, int length) {

        public boolean tooLarge() {
            return plan.isEmpty();
        }
    }

    /**
     * A later put on a cell replaces the earlier piece but keeps the cell's first insertion
     * position, so the plate list follows the order the cells were first painted.
     */
    private final Map<GalleryFrame.Local, GalleryPiece> over = new LinkedHashMap<>();

    /** The depth at which each aisle ends. */
    private final int[] ends = new int[3];

    private GalleryLayout(GalleryCatalogue catalogue) {
        this.catalogue = catalogue;
    }

    /** Plans the gallery for the catalogue. */
    public static Result plan(GalleryCatalogue catalogue) {
        return new GalleryLayout(catalogue).run();
    }

    /**
     * The bay length for one group of {@code trophies}: 7 up to seven trophies, then
     * four more per further three.
     */
    public static int bayLength(int trophies) {
        if (trophies <= 7) {
            return 7;
        }
        // Rounds the extra trophies up to whole threes: 8 to 10 trophies give 11, and 11 gives 15.
        // Each four extra cells add three slots in bay(), so the slot count (7, 10, 13, ...) never
        // falls below the trophy count.
        return 7 + 4 * ((trophies - 7 + 2) / 3);
    }

    private Result run() {
        int[] rowLen = new int[4];
        for (GalleryCatalogue.Group group : catalogue.groups()) {
            int lb = bayLength(group.trophies().size());
            int r = 0;
            // Picks the shortest of the four rows, the lowest index on a tie, so bays spread
            // evenly over both walls of the first two aisles.
            for (int i = 1; i < 4; i++) {
                if (rowLen[i] < rowLen[r]) {
                    r = i;
                }
            }
            bay(group, r, FIRST_AISLE_L + rowLen[r], lb);
            // The extra one covers the band wall that bay() places at l0 + lb, so the row's next
            // bay starts just past it.
            rowLen[r] += lb + 1;
        }
        // Rows 0 and 1 line aisle 0, and rows 2 and 3 line aisle 1. An aisle runs as far as its
        // longer row, and at least MIN_AISLE slices even with no bays.
        ends[0] = FIRST_AISLE_L + Math.max(MIN_AISLE, Math.max(rowLen[0], rowLen[1]));
        ends[1] = FIRST_AISLE_L + Math.max(MIN_AISLE, Math.max(rowLen[2], rowLen[3]));
        ends[2] = aisleThree();
        // One slice past the deepest aisle end, for the far wall that shell() puts at length - 1.
        int length = Math.max(ends[0], Math.max(ends[1], ends[2])) + 1;
        if (length > MAX_LENGTH) {
            // Returned before the lobby and grid are built, so an oversized plan allocates no
            // grid, though its length is still reported.
            return new Result(Optional.empty(), length);
        }
        lobby();

        // Spotlights along each aisle's ceiling, where nothing else was placed.
        for (int k = 0; k < 3; k++) {
            for (int l = FIRST_AISLE_L; l < ends[k]; l += 4) {
                // putIfAbsent keeps any piece already planned at this ceiling cell.
                over.putIfAbsent(new GalleryFrame.Local(l, AISLE_CENTRES[k], 6),
                        new GalleryPiece.Spotlight(GalleryPiece.Face.DOWN));
            }
        }
        // 43 columns (w -21..21) by 8 layers (y 0..7) per slice
        GalleryPiece[] grid = new GalleryPiece[length * GalleryFrame.WIDTH * GalleryFrame.HEIGHT];
        // Every cell starts as its shell material, and only cells in over are replaced below.
        for (int i = 0; i < grid.length; i++) {
            grid[i] = new GalleryPiece.Solid(shell(GalleryPlan.local(i), length));
        }
        List<GalleryPlan.PlateSpot> plates = new ArrayList<>();
        over.forEach((c, p) -> {
            grid[GalleryPlan.index(c)] = p;
            if (p instanceof GalleryPiece.Plate plate) {
                plates.add(new GalleryPlan.PlateSpot(c, plate.demo()));
            }
        });
        return new Result(Optional.of(new GalleryPlan(length, grid, plates)), length);
    }

    /** The aisle a column w belongs to. */
    private static int aisleOf(int w) {
        // The partitions at w -7 and 7 would fall in aisle 1, but shell() handles them before
        // asking.
        return w < -7 ? 0 : w > 7 ? 2 : 1;
    }

    /** The bare hall's material at a cell: floor, ceiling, walls and open air. */
    private GalleryPiece.Mat shell(GalleryFrame.Local c, int length) {
        int l = c.l();
        int w = c.w();
        int y = c.y();
        // The floor is tested first, so the door opening and the aisle ends never cut through y 0,
        // and y 7 is always ceiling.
        if (y == 0) {
            // a runner across the lobby and down the middle of each aisle
            if (l >= 1 && l <= 7 && l == 4 && Math.abs(w) <= 20) {
                return GalleryPiece.Mat.RUNNER;
            }
            if (l >= FIRST_AISLE_L && w != -7 && w != 7 && Math.abs(w) < GalleryFrame.W_MAX) {
                int k = aisleOf(w);
                if (l < ends[k] && Math.abs(w - AISLE_CENTRES[k]) <= 1) {
                    return GalleryPiece.Mat.RUNNER;
                }
            }
            return GalleryPiece.Mat.FLOOR;
        }
        if (y == 7) {
            return GalleryPiece.Mat.CEILING;
        }
        // the entrance wall with its door opening
        if (l == 0) {
            // The door is five columns wide (w -2..2) and three tall (y 1..3).
            return Math.abs(w) <= 2 && y <= 3 ? GalleryPiece.Mat.AIR : GalleryPiece.Mat.WALL;
        }
        if (w == GalleryFrame.W_MIN || w == GalleryFrame.W_MAX || l == length - 1) {
            return GalleryPiece.Mat.WALL;
        }
        if (l <= 7) {
            return GalleryPiece.Mat.AIR;
        }
        if (l == 8) {
            for (int centre : AISLE_CENTRES) {
                // the opening from the lobby into each aisle
                if (Math.abs(w - centre) <= 2 && y <= 4) {
                    return GalleryPiece.Mat.AIR;
                }
            }
            return GalleryPiece.Mat.WALL;
        }
        if (w == -7 || w == 7) {
            // the partitions between the aisles
            return GalleryPiece.Mat.WALL;
        }
        // a column stays open until its aisle ends
        return l < ends[aisleOf(w)] ? GalleryPiece.Mat.AIR : GalleryPiece.Mat.WALL;
    }

    // -- Paint helpers: cells not painted keep their shell material --

    private void put(int l, int w, int y, GalleryPiece piece) {
        over.put(new GalleryFrame.Local(l, w, y), piece);
    }

    private static TrophyStamp display(TrophyDefinition def) {
        return new TrophyStamp(def.id(), TrophyStamp.GALLERY_TOKEN);
    }

    private static GalleryText tierName(TrophyTier tier) {
        return GalleryText.of("nerotrophies.tier." + tier.getSerializedName());
    }

    private static List<GalleryText> trophyLines(TrophyDefinition def) {
        return List.of(
                GalleryText.of(def.title()),
                GalleryText.of("tooltip.nerotrophies.tier", tierName(def.tier())),
                GalleryText.of(def.description()),
                GalleryText.BLANK
        );
    }

    private static GalleryPiece.Sign wallSign(GalleryPiece.Face face, GalleryText... lines) {
        return new GalleryPiece.Sign(face, true, List.of(lines));
    }

    private static GalleryPiece.Sign standingSign(GalleryPiece.Face face, GalleryText... lines) {
        return new GalleryPiece.Sign(face, false, List.of(lines));
    }

    private static GalleryText key(String suffix) {
        return GalleryText.of("nerotrophies.gallery." + suffix);
    }

    // -- The hall --

    /**
     * One bay for a group: a band wall closing its far end, the category sign at its
     * head, and the group's trophies on pedestals, each with its sign.
     */
    private void bay(GalleryCatalogue.Group group, int row, int l0, int lb) {
        int centre = ROW_CENTRE[row];
        int side = ROW_SIDE[row];
        GalleryPiece.Face toAisle = side > 0 ? GalleryPiece.Face.LEFT : GalleryPiece.Face.RIGHT;
        for (int d = 1; d <= 4; d++) {
            for (int y = 1; y <= 6; y++) {
                // d 1..4 gives w = centre ± 3..6, which is the half of the aisle on this row's
                // side.
                put(l0 + lb, centre + side * (d + 2), y, new GalleryPiece.Solid(GalleryPiece.Mat.BAND));
            }
        }
        GalleryText name = GalleryText.withFallback(
                "nerotrophies.category." + group.category(), group.category());
        // the first bay of a row hangs its sign on the lobby wall, later ones on the
        // previous bay's band
        if (l0 == FIRST_AISLE_L) {
            put(l0, centre + side * 3, 3, wallSign(GalleryPiece.Face.AWAY, name));
        } else {
            // l0 - 1 is the previous bay's band slice. Column centre ± 2 sits just inside the
            // band's edge at ± 3.
            put(l0 - 1, centre + side * 2, 3, wallSign(toAisle, name));
        }

        List<int[]> slots = new ArrayList<>(); // {cell, depth}
        // Slot order decides placement: the back row first, then the inner front cells, and the
        // two front ends last. With lb 7 that gives back cells 1, 3, 5, 7, front cell 4, then ends
        // 1 and 7, seven in all.
        for (int cell = 1; cell <= lb; cell += 2) {         // the back row, every other cell
            slots.add(new int[]{cell, 4});
        }
        for (int cell = 4; cell < lb; cell += 4) {          // the front row, every fourth cell
            slots.add(new int[]{cell, 2});
        }
        slots.add(new int[]{1, 2});                         // then the two ends
        slots.add(new int[]{lb, 2});                        // of the front row
        List<TrophyDefinition> trophies = group.trophies();
        for (int i = 0; i < trophies.size() && i < slots.size(); i++) {
            TrophyDefinition def = trophies.get(i);
            int cell = slots.get(i)[0];
            int d = slots.get(i)[1];
            int l = l0 + cell - 1;
            int w = centre + side * (d + 2);
            put(l, w, 1, new GalleryPiece.Pedestal(toAisle, Optional.empty(), Optional.of(display(def)), false));
            List<GalleryText> lines = trophyLines(def);
            if (d == 4) {
                // the back row: a wall sign above the trophy, lit from above
                put(l, w, 3, new GalleryPiece.Sign(toAisle, true, lines));
                put(l, w, 4, new GalleryPiece.Spotlight(toAisle));
            } else if (cell == 1 && i >= slots.size() - 2) {
                put(l, w, 3, new GalleryPiece.Sign(GalleryPiece.Face.AWAY, true, lines));
            } else if (cell == lb && i >= slots.size() - 2) {
                put(l, w, 3, new GalleryPiece.Sign(GalleryPiece.Face.TO_ENTRANCE, true, lines));
            } else {
                // a front-row trophy gets a standing sign beside it
                put(l, centre + side * 3, 1, new GalleryPiece.Sign(toAisle, false, lines));
            }
        }
    }

    /** Aisle three: collection cabinets on both walls, then the finishes, trims and
     *  specimens. Returns the aisle's end. */
    private int aisleThree() {
        int centre = AISLE_CENTRES[2];
        int[] cursor = {FIRST_AISLE_L, FIRST_AISLE_L};
        int[] wallW = {centre - 6, centre + 6};
        GalleryPiece.Face[] toAisle = {GalleryPiece.Face.RIGHT, GalleryPiece.Face.LEFT};
        put(FIRST_AISLE_L, centre - 3, 3, wallSign(GalleryPiece.Face.AWAY,
                key("collections.legend.1"), key("collections.legend.2"),
                key("collections.legend.3"), key("collections.legend.4")));
        // Collections alternate between the two walls, each a run of three-storey
        // cabinet stacks closed by a pillar.
        List<TrophyCollection> collections = catalogue.collections();
        for (int i = 0; i < collections.size(); i++) {
            TrophyCollection collection = collections.get(i);
            int s = i % 2;
            int w = wallW[s];
            GalleryPiece.Face face = toAisle[s];
            List<Identifier> members = collection.members();
            // At most 24 members are shown, which is four stacks of six. The pillar sign still
            // counts every member.
            int shown = Math.min(members.size(), 24);
            // six members per cabinet, at least one stack
            int width = Math.max(1, (shown + 5) / 6);
            // The middle storey shows the first half, rounded up. With 13 shown that is members
            // 0..6, which leaves its third stack empty. The bottom storey is always empty.
            int partial = (shown + 1) / 2;
            int l0 = cursor[s];
            Optional<Identifier> bound = Optional.of(collection.id());
            String trim = Trims.byId(collection.trim()).id();
            for (int j = 0; j < width; j++) {
                int l = l0 + j;
                // only the top storey carries the collection's trim
                put(l, w, 5, new GalleryPiece.Cabinet(
                        face, false, bound, trim, Optional.empty(), true, members(members, j, shown)));
                put(l, w, 4, new GalleryPiece.Solid(GalleryPiece.Mat.BAND));
                put(l, w, 3, new GalleryPiece.Cabinet(
                        face, false, bound, "standard", Optional.empty(), true, members(members, j, partial)));
                put(l, w, 2, new GalleryPiece.Solid(GalleryPiece.Mat.BAND));
                put(l, w, 1, new GalleryPiece.Cabinet(
                        face, false, bound, "standard", Optional.empty(), true, List.of()));
            }
            int pillar = l0 + width;
            for (int y = 1; y <= 6; y++) {
                put(pillar, w, y, new GalleryPiece.Solid(GalleryPiece.Mat.BAND));
            }
            // the pillar's sign names the collection, its size and its trim
            put(pillar, w - (s == 0 ? -1 : 1), 3, wallSign(face,
                    GalleryText.of(collection.title()),
                    key("collection.count").withArgs(members.size()),
                    key("collection.trim").withArgs(
                            GalleryText.of("trim.nerotrophies." + trim))));
            cursor[s] = pillar + 1;
        }
        // Leaves at least one empty slice after the last pillar on both walls.
        int lf = Math.max(cursor[0], cursor[1]) + 2;
        // One pedestal per finish along the left wall.
        for (int i = 0; i < FINISHES.size(); i++) {
            Optional<Identifier> finish = FINISHES.get(i);
            put(lf + i, wallW[0], 1, new GalleryPiece.Pedestal(GalleryPiece.Face.RIGHT, finish, Optional.empty(), false));
            put(lf + i, wallW[0], 2, wallSign(GalleryPiece.Face.RIGHT, finishName(finish)));
        }
        // One cabinet per trim along the right wall, alternating low and high.
        for (int i = 0; i < Trims.ALL.size(); i++) {
            int l = lf + i;
            // Even trims sit at y 1 and odd ones at y 3, with band filling the other two of y
            // 1..3.
            int cabinetY = (i % 2 == 0) ? 1 : 3;
            String trim = Trims.ALL.get(i).id();
            for (int y = 1; y <= 3; y++) {
                put(l, wallW[1], y, (y == cabinetY)
                        ? new GalleryPiece.Cabinet(GalleryPiece.Face.LEFT, false, Optional.empty(), trim, Optional.empty(), false, List.of())
                        : new GalleryPiece.Solid(GalleryPiece.Mat.BAND));
            }
            put(l, wallW[1] - 1, 2, wallSign(GalleryPiece.Face.LEFT, GalleryText.of("trim.nerotrophies." + trim)));
        }
        // Then the specimen plaques, one per stamp token.
        int g0 = lf + Trims.ALL.size();
        Optional<TrophyDefinition> specimen = catalogue.specimen();
        // Same tokens, in the same order, as the lobby shelf with its genuine, hidden and replica
        // labels.
        long[] tokens = {TrophyStamp.GALLERY_TOKEN, TrophyStamp.GALLERY_BLANK_TOKEN, TrophyStamp.UNSTAMPED};
        for (int i = 0; i < 3; i++) {
            long token = tokens[i];
            int l = g0 + i;
            specimen.ifPresent(def -> put(l, wallW[1], 2,
                    new GalleryPiece.Plaque(GalleryPiece.Face.LEFT, new TrophyStamp(def.id(), token))));
        }
        put(g0 + 1, wallW[1], 1, wallSign(GalleryPiece.Face.LEFT,
                key("specimen.plaques.1"), key("specimen.plaques.2")));
        // up to two silver trophies per wall cabinet
        List<TrophyDefinition> silver = catalogue.some(TrophyTier.SILVER, 6);
        for (int i = 0; i < 3; i++) {
            List<TrophyStamp> pair = new ArrayList<>();
            // With fewer than six silver trophies the later cabinets are part-filled or empty, but
            // all three are still placed.
            for (int k = 2 * i; k < 2 * i + 2 && k < silver.size(); k++) {
                pair.add(display(silver.get(k)));
            }
            put(g0 + 4 + i, wallW[1], 2, new GalleryPiece.Cabinet(
                    GalleryPiece.Face.LEFT, true, Optional.empty(), "standard", Optional.empty(), false, pair));
        }
        put(g0 + 5, wallW[1], 1, wallSign(GalleryPiece.Face.LEFT, key("specimen.wall_cabinets")));
        // The finishes row sets the aisle's length: its 21 entries run from lf to lf + 20, so last
        // is the slice just past them.
        int last = lf + FINISHES.size();
        put(last, centre, 1, new GalleryPiece.Pedestal(GalleryPiece.Face.TO_ENTRANCE, Optional.empty(), Optional.empty(), true));
        put(last, centre, 3, wallSign(GalleryPiece.Face.TO_ENTRANCE,
                key("specimen.any_item.1"), key("specimen.any_item.2")));
        put(last, centre, 4, new GalleryPiece.Spotlight(GalleryPiece.Face.TO_ENTRANCE));
        put(last, centre, 6, new GalleryPiece.Spotlight(GalleryPiece.Face.DOWN));
        String[] emissive = {"void_crystal", "plasma_glass"};
        for (int i = 0; i < emissive.length; i++) {
            // i 0 and 1 give w = centre - 2 and centre + 2, one on each side of the centre
            // pedestal.
            int w = centre - 2 + 4 * i;
            Optional<Identifier> finish = Optional.of(Identifier.fromNamespaceAndPath("weldedor", emissive[i]));
            put(last, w, 1, new GalleryPiece.Cabinet(
                    GalleryPiece.Face.TO_ENTRANCE, false, Optional.empty(), "standard", finish, false, List.of()));
            put(last, w, 2, wallSign(GalleryPiece.Face.TO_ENTRANCE, finishName(finish)));
        }
        // shell() opens a column only for l < end, so the slice at last stays open.
        return last + 1;
    }

    /** The stamps for one cabinet: up to six members, none at or past {@code count}. */
    private static List<TrophyStamp> members(List<Identifier> members, int cabinet, int count) {
        List<TrophyStamp> out = new ArrayList<>();
        // Takes indices cabinet * 6 to cabinet * 6 + 5, cut off at count. A cabinet at or past
        // count gets an empty list.
        for (int k = cabinet * 6; k < cabinet * 6 + 6 && k < count; k++) {
            out.add(new TrophyStamp(members.get(k), TrophyStamp.GALLERY_TOKEN));
        }
        return out;
    }

    static GalleryText finishName(Optional<Identifier> finish) {
        // Slashes become dots, so "accent/light_blue" gives the suffix finish.accent.light_blue.
        // No finish gives finish.default.
        return key("finish." + finish.map(id -> id.getPath().replace('/', '.')).orElse("default"));
    }

    /** The dye colours of the accent finishes. */
    static final String[] DYES = {
            "white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
            "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"};

    /** The material finishes. */
    static final String[] MATERIALS = {"nero_alloy", "starsteel", "void_crystal", "plasma_glass"};

    /** Every finish shown: none, the dyed accents, then the materials. */
    public static final List<Optional<Identifier>> FINISHES;

    static {
        List<Optional<Identifier>> finishes = new ArrayList<>();
        finishes.add(Optional.empty()); // no finish
        for (String dye : DYES) {
            finishes.add(Optional.of(Identifier.fromNamespaceAndPath("weldedor", "accent/" + dye)));
        }
        for (String material : MATERIALS) {
            finishes.add(Optional.of(Identifier.fromNamespaceAndPath("weldedor", material)));
        }
        // This order sets the pedestal positions in aisle three: no finish, the 16 dyes, then the
        // 4 materials, 21 in all.
        FINISHES = List.copyOf(finishes);
    }

    /**
     * The lobby: the demo plates with their signs, one trophy per tier with cue signs,
     * the specimen shelf, the legend signs, ceiling lights and the aisle signs.
     */
    private void lobby() {
        GalleryPiece.Demo[] demos = GalleryPiece.Demo.values();
        for (int i = 0; i < demos.length; i++) {
            // Demos start at l 2, so the lobby holds six before a seventh would land on the l 8
            // wall.
            int l = 2 + i;
            put(l, -19, 1, new GalleryPiece.Plate(demos[i]));
            // Sits between the plate at w -19 and the side wall at w -21.
            put(l, -20, 2, new GalleryPiece.Sign(GalleryPiece.Face.RIGHT, true,
                    List.of(key("demo.step"), key("demo." + demos[i].name().toLowerCase(Locale.ROOT)))));
        }
        // One trophy per tier, with its cue sign in front.
        TrophyTier[] tiers = TrophyTier.values();
        for (int i = 0; i < tiers.length; i++) {
            int w = -10 + 2 * i;
            TrophyTier tier = tiers[i];
            // The base is placed even when the catalogue has no trophy of that tier.
            put(4, w, 1, new GalleryPiece.Solid(GalleryPiece.Mat.BASE));
            catalogue.first(tier).ifPresent(def -> put(4, w, 2,
                    new GalleryPiece.Trophy(GalleryPiece.Face.TO_ENTRANCE, display(def))));
            String cue = "tier." + tier.getSerializedName() + ".cue";
            put(3, w, 1, standingSign(GalleryPiece.Face.TO_ENTRANCE,
                    tierName(tier), key(cue + "1"), key(cue + "2"), key(cue + "3")));
        }
        // The specimen shelf: the same trophy under each stamp token.
        Optional<TrophyDefinition> specimen = catalogue.specimen();
        // Paired by index with the labels below: -1 genuine, -2 hidden, 0 replica. display() also
        // uses -1.
        long[] tokens = {TrophyStamp.GALLERY_TOKEN, TrophyStamp.GALLERY_BLANK_TOKEN, TrophyStamp.UNSTAMPED};
        String[][] labels = {{"plate.genuine"}, {"plate.hidden.1", "plate.hidden.2"}, {"plate.replica"}};
        for (int i = 0; i < 3; i++) {
            int w = 4 + 2 * i;
            long token = tokens[i];
            put(4, w, 1, new GalleryPiece.Solid(GalleryPiece.Mat.BASE));
            specimen.ifPresent(def -> put(4, w, 2, new GalleryPiece.Trophy(
                    GalleryPiece.Face.TO_ENTRANCE, new TrophyStamp(def.id(), token))));
            List<GalleryText> lines = new ArrayList<>();
            for (String key : labels[i]) {
                lines.add(key(key));
            }
            put(3, w, 1, new GalleryPiece.Sign(GalleryPiece.Face.TO_ENTRANCE, false, lines));
        }
        put(3, 20, 2, wallSign(GalleryPiece.Face.LEFT,
                key("legend.welcome.1"), key("legend.welcome.2"), key("legend.welcome.3")));
        put(4, 20, 2, wallSign(GalleryPiece.Face.LEFT,
                key("legend.tiers.1"), key("legend.tiers.2"), key("legend.tiers.3"), key("legend.tiers.4")));
        put(5, 20, 2, wallSign(GalleryPiece.Face.LEFT, key("legend.copies.1"), key("legend.copies.2"),
                key("legend.copies.3"), key("legend.copies.4")));

        for (int w = -20; w <= 20; w += 4) {
            // Eleven lights, at w -20, -16, ..., 20.
            put(4, w, 6, new GalleryPiece.Spotlight(GalleryPiece.Face.DOWN));
        }
        // A sign above each aisle's opening, facing the entrance.
        put(7, AISLE_CENTRES[0], 5, wallSign(GalleryPiece.Face.TO_ENTRANCE, key("aisle.bays"), key("aisle.one")));
        put(7, AISLE_CENTRES[1], 5, wallSign(GalleryPiece.Face.TO_ENTRANCE, key("aisle.bays"), key("aisle.two")));
        put(7, AISLE_CENTRES[2], 5, wallSign(GalleryPiece.Face.TO_ENTRANCE,
                key("aisle.collections"), key("aisle.finishes"), key("aisle.specimens")));
    }
}
