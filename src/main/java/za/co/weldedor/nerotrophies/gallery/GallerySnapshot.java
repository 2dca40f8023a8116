/*
 * Records a committed gallery's placement and the blocks it overwrote, so those blocks can be put
 * back later. Builder takes one prior cell at a time through put, storing each distinct state tag
 * once in a palette and each cell as an index into it, and build freezes the result together with
 * the plates. CODEC writes and reads that form for saved data and, in both directions, checks that
 * the state count matches the frame and that every index fits the palette. prior turns a cell
 * index back into the state and block entity to restore.
 */
package za.co.weldedor.nerotrophies.gallery;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;

/** The committed gallery and the exact world state it replaced; see {@link #CODEC}. */
public record GallerySnapshot(
        Identifier dimension,
        BlockPos origin,
        Direction forward,
        int length,
        List<CompoundTag> palette,
        int[] states,
        Map<Integer, CompoundTag> blockEntities,
        List<Plate> plates) {

    /** A plate position and the demo shown on it. */
    public record Plate(BlockPos pos, GalleryPiece.Demo demo) {

        /**
         * Stores the demo by its enum constant name; on decoding, valueOf throws
         * IllegalArgumentException for a name that is not a constant.
         */
        static final Codec<Plate> CODEC = RecordCodecBuilder.create(
                i -> i.group(
                                BlockPos.CODEC.fieldOf("pos").forGetter(Plate::pos),
                                Codec.STRING
                                        .xmap(GalleryPiece.Demo::valueOf, Enum::name)
                                        .fieldOf("demo")
                                        .forGetter(Plate::demo))
                        .apply(i, Plate::new));
    }

    /** A displaced block entity's data, keyed by the index of its cell. */
    private record BlockEntityData(int cell, CompoundTag data) {

        /**
         * Wraps one entry of the block entity map as a list element, so the map round-trips
         * through toMap and toList.
         */
        static final Codec<BlockEntityData> CODEC = RecordCodecBuilder.create(
                i -> i.group(
                                Codec.INT.fieldOf("cell").forGetter(BlockEntityData::cell),
                                CompoundTag.CODEC.fieldOf("data").forGetter(BlockEntityData::data))
                        .apply(i, BlockEntityData::new));
    }

    /**
     * Decodes only the names of the four horizontal directions, comparing the string against each
     * in turn; any other string, such as up, gives an error result rather than a vertical
     * Direction.
     */
    private static final Codec<Direction> HORIZONTAL = Codec.STRING.comapFlatMap(
            name -> {
                for (Direction d : Direction.Plane.HORIZONTAL) {
                    if (d.getName().equals(name)) return DataResult.success(d);
                }
                return DataResult.error(() -> "not a horizontal direction: " + name);
            },
            Direction::getName);

    /**
     * Length must lie in 1 to 4096, and states round-trip as an int stream; flatXmap runs validate
     * after decoding and before encoding, so a malformed snapshot fails both to load and to save.
     */
    public static final Codec<GallerySnapshot> CODEC = RecordCodecBuilder.<GallerySnapshot>create(
                    i -> i.group(
                                    Identifier.CODEC.fieldOf("dimension").forGetter(GallerySnapshot::dimension),
                                    BlockPos.CODEC.fieldOf("origin").forGetter(GallerySnapshot::origin),
                                    HORIZONTAL.fieldOf("forward").forGetter(GallerySnapshot::forward),
                                    Codec.intRange(1, 4096)
                                            .fieldOf("length")
                                            .forGetter(GallerySnapshot::length),
                                    CompoundTag.CODEC.listOf().fieldOf("palette").forGetter(GallerySnapshot::palette),
                                    Codec.INT_STREAM
                                            .xmap(IntStream::toArray, Arrays::stream)
                                            .fieldOf("states")
                                            .forGetter(GallerySnapshot::states),
                                    BlockEntityData.CODEC
                                            .listOf()
                                            .xmap(GallerySnapshot::toMap, GallerySnapshot::toList)
                                            .fieldOf("block_entities")
                                            .forGetter(GallerySnapshot::blockEntities),
                                    Plate.CODEC.listOf().fieldOf("plates").forGetter(GallerySnapshot::plates))
                            .apply(i, GallerySnapshot::new))
            .flatXmap(GallerySnapshot::validate, GallerySnapshot::validate);

    /**
     * Copies the lists and the map so later changes to the Builder's collections do not reach the
     * record; these copies reject null elements, keys and values.
     */
    public GallerySnapshot {
        palette = List.copyOf(palette);
        blockEntities = Map.copyOf(blockEntities);
        plates = List.copyOf(plates);
    }

    /** Rejects a snapshot whose states do not match its frame or its palette. */
    private static DataResult<GallerySnapshot> validate(GallerySnapshot s) {
        // prior relies on both checks: a cell count other than the frame's would misalign cells
        // with positions, and an out-of-range index would throw in palette.get.
        if (s.states.length != s.frame().cells()) {
            return DataResult.error(() -> "gallery snapshot has the wrong number of cells");
        }
        for (int index : s.states) {
            if (index < 0 || index >= s.palette.size()) {
                return DataResult.error(() -> "gallery snapshot palette index out of range");
            }
        }
        return DataResult.success(s);
    }

    /**
     * Rebuilds the cell map on decode; if the list holds the same cell twice, the later entry
     * wins.
     */
    private static Map<Integer, CompoundTag> toMap(List<BlockEntityData> list) {
        Map<Integer, CompoundTag> out = new HashMap<>();
        list.forEach(e -> out.put(e.cell(), e.data()));
        return out;
    }

    /**
     * Sorts entries by cell before encoding so the saved list has a stable order; for example,
     * cells 7, 2 and 5 in the map are written as 2, 5, 7.
     */
    private static List<BlockEntityData> toList(Map<Integer, CompoundTag> map) {
        List<BlockEntityData> out = new ArrayList<>();
        map.entrySet().stream().sorted(Map.Entry.comparingByKey())
                .forEach(e -> out.add(new BlockEntityData(e.getKey(), e.getValue())));
        return out;
    }

    /**
     * Recomputed on each call from the stored origin, forward and length rather than kept as a
     * field.
     */
    public GalleryFrame frame() {
        return new GalleryFrame(origin, forward, length);
    }

    /**
     * index is a cell index into states; for example, with palette [stone, air] and states [0, 1,
     * 0], prior(2) returns stone, and its block entity is empty unless one was recorded for cell
     * 2.
     */
    public GalleryWorld.Prior prior(int index) {
        return new GalleryWorld.Prior(palette.get(states[index]), Optional.ofNullable(blockEntities.get(index)));
    }

    /** Assembles the palette as the build records each prior state. */
    public static final class Builder {

        private final GalleryFrame frame;
        private final Identifier dimension;
        private final List<CompoundTag> palette = new ArrayList<>();
        /**
         * Reverse lookup from state tag to palette position, matched by tag content, so equal
         * states share one palette entry.
         */
        private final Map<CompoundTag, Integer> paletteIndex = new HashMap<>();
        /**
         * Holds one palette index per frame cell and is sized once from frame.cells(); a cell
         * never passed to put keeps index 0.
         */
        private final int[] states;
        private final Map<Integer, CompoundTag> blockEntities = new HashMap<>();

        public Builder(Identifier dimension, GalleryFrame frame) {
            this.dimension = dimension;
            this.frame = frame;
            this.states = new int[frame.cells()];
        }

        /**
         * Appends an unseen state to the palette and records its position; for example, putting
         * stone, air and stone into cells 0, 1 and 2 gives palette [stone, air] and states [0, 1,
         * 0]. A block entity is stored only when the prior has one.
         */
        public void put(int index, GalleryWorld.Prior prior) {
            Integer at = paletteIndex.get(prior.state());
            if (at == null) {
                at = palette.size();
                palette.add(prior.state());
                paletteIndex.put(prior.state(), at);
            }
            states[index] = at;
            prior.blockEntity().ifPresent(tag -> blockEntities.put(index, tag));
        }

        /**
         * Clones states so further put calls on this Builder cannot change the built snapshot; the
         * record constructor copies the palette and the map.
         */
        public GallerySnapshot build(List<Plate> plates) {
            return new GallerySnapshot(
                    dimension, frame.origin(), frame.forward(), frame.length(),
                    palette, states.clone(), blockEntities, plates);
        }
    }
}
