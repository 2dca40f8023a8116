// Stand-in for NeroLandCore's TrophyTrigger: what earns a trophy, read from the "type" field.
package za.co.weldedor.nerolandcore.trophy;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public sealed interface TrophyTrigger {
    record Advancement(Identifier advancement) implements TrophyTrigger {
        static final MapCodec<Advancement> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Identifier.CODEC.fieldOf("advancement").forGetter(Advancement::advancement)
        ).apply(i, Advancement::new));
    }

    record NeroEvent(Kind event, Identifier target, Optional<Identifier> material, long atLeast)
            implements TrophyTrigger {
        public enum Kind {
            GATE,
            MATERIAL_MILESTONE,
            REPUTATION,
            CURRENCY
        }

        static final Codec<Kind> KIND_CODEC = Codec.STRING.comapFlatMap(name -> {
            for (Kind k : Kind.values()) {
                if (k.name().toLowerCase(Locale.ROOT).equals(name)) {
                    return DataResult.success(k);
                }
            }
            return DataResult.error(() -> "Unknown event kind: " + name);
        }, k -> k.name().toLowerCase(Locale.ROOT));

        static final MapCodec<NeroEvent> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                KIND_CODEC.fieldOf("event").forGetter(NeroEvent::event),
                Identifier.CODEC.fieldOf("target").forGetter(NeroEvent::target),
                Identifier.CODEC.optionalFieldOf("material").forGetter(NeroEvent::material),
                Codec.LONG.optionalFieldOf("at_least", 0L).forGetter(NeroEvent::atLeast)
        ).apply(i, NeroEvent::new));
    }

    record Stat(Identifier statType, Identifier stat, int atLeast) implements TrophyTrigger {
        static final MapCodec<Stat> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Identifier.CODEC.fieldOf("stat_type").forGetter(Stat::statType),
                Identifier.CODEC.fieldOf("stat").forGetter(Stat::stat),
                Codec.INT.fieldOf("at_least").forGetter(Stat::atLeast)
        ).apply(i, Stat::new));
    }

    record ItemObtained(Identifier item, int count) implements TrophyTrigger {
        static final MapCodec<ItemObtained> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Identifier.CODEC.fieldOf("item").forGetter(ItemObtained::item),
                Codec.INT.optionalFieldOf("count", 1).forGetter(ItemObtained::count)
        ).apply(i, ItemObtained::new));
    }

    record BlockPlaced(Identifier block, int count) implements TrophyTrigger {
        static final MapCodec<BlockPlaced> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Identifier.CODEC.fieldOf("block").forGetter(BlockPlaced::block),
                Codec.INT.optionalFieldOf("count", 1).forGetter(BlockPlaced::count)
        ).apply(i, BlockPlaced::new));
    }

    record DimensionVisited(Identifier dimension) implements TrophyTrigger {
        static final MapCodec<DimensionVisited> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Identifier.CODEC.fieldOf("dimension").forGetter(DimensionVisited::dimension)
        ).apply(i, DimensionVisited::new));
    }

    /** Trigger kinds by their "type" name. */
    Map<String, MapCodec<? extends TrophyTrigger>> CODECS = Map.of(
            "advancement", Advancement.CODEC,
            "nero_event", NeroEvent.CODEC,
            "stat", Stat.CODEC,
            "item_obtained", ItemObtained.CODEC,
            "block_placed", BlockPlaced.CODEC,
            "dimension_visited", DimensionVisited.CODEC);

    /** The "type" name of a trigger: its record name in snake case. */
    private static String typeName(TrophyTrigger trigger) {
        return trigger.getClass().getSimpleName().replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase(Locale.ROOT);
    }

    @SuppressWarnings("unchecked")
    private static <T, R extends TrophyTrigger> DataResult<Map<String, T>> encodeAs(MapCodec<R> codec,
                                                                                    TrophyTrigger trigger,
                                                                                    DynamicOps<T> ops) {
        return codec.encode((R) trigger, ops, new LinkedHashMap<>());
    }

    /** The record's fields beside {@code "type": "<kind>"}. */
    Codec<TrophyTrigger> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<TrophyTrigger, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMapValues(input).flatMap(fields -> {
                T type = fields.get("type");
                String name = type == null ? "" : ops.getStringValue(type).result().orElse("");
                MapCodec<? extends TrophyTrigger> codec = CODECS.get(name);
                if (codec == null) {
                    return DataResult.error(() -> "Unknown trigger type: " + name);
                }
                return codec.decode(ops, fields).map(t -> Pair.of((TrophyTrigger) t, ops.empty()));
            });
        }

        @Override
        public <T> DataResult<T> encode(TrophyTrigger input, DynamicOps<T> ops, T prefix) {
            String type = typeName(input);
            return encodeAs(CODECS.get(type), input, ops).flatMap(map -> {
                Map<String, T> all = new LinkedHashMap<>();
                all.put("type", ops.createString(type));
                all.putAll(map);
                return ops.mergeToMap(prefix, all);
            });
        }
    };
}
