// Stand-in for Minecraft's ItemStack: a count of one item with its data components.
package net.minecraft.world.item;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class ItemStack implements DataComponentGetter {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /** {"id": item, "count": n, "components": {component id: saved value}}. */
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<ItemStack, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMapValues(input).flatMap(fields -> {
                T idValue = fields.get("id");
                if (idValue == null) {
                    return DataResult.error(() -> "Item stack without id");
                }
                return Identifier.CODEC.parse(ops, idValue).flatMap(id -> {
                    Item item = BuiltInRegistries.ITEM.getValue(id);
                    if (item == null || item == Items.AIR) {
                        return DataResult.error(() -> "Unknown item: " + id);
                    }
                    T countValue = fields.get("count");
                    // Any int count is accepted here, unlike Minecraft, whose codec takes only
                    // counts from 1 to 99.
                    int count = countValue == null ? 1
                            : ops.getNumberValue(countValue).result().map(Number::intValue).orElse(1);
                    ItemStack stack = new ItemStack(item, count);
                    T components = fields.get("components");
                    if (components != null) {
                        DataResult<Map<String, T>> map = ops.getMapValues(components);
                        if (map.isError()) {
                            return DataResult.error(() -> "Bad components of " + id);
                        }
                        for (Map.Entry<String, T> e : map.getOrThrow().entrySet()) {
                            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE
                                    .getValue(Identifier.parse(e.getKey()));
                            if (type == null || type.codec() == null) {
                                return DataResult.error(() -> "Unknown component: " + e.getKey());
                            }
                            DataResult<?> value = readComponent(stack, type, ops, e.getValue());
                            if (value.isError()) {
                                return DataResult.error(() -> e.getKey() + ": " + value.error().orElseThrow().message());
                            }
                        }
                    }
                    return DataResult.success(Pair.of(stack, ops.empty()));
                });
            });
        }

        @Override
        public <T> DataResult<T> encode(ItemStack stack, DynamicOps<T> ops, T prefix) {
            if (stack.isEmpty()) {
                return DataResult.error(() -> "Empty item stack");
            }
            Map<String, T> fields = new LinkedHashMap<>();
            fields.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(stack.item).toString()));
            fields.put("count", ops.createInt(stack.count));
            Map<String, T> components = new LinkedHashMap<>();
            // Every held component is written, since none come from the item; Minecraft saves only
            // the differences from the item's default components.
            for (Map.Entry<DataComponentType<?>, Object> e : stack.components.entrySet()) {
                writeComponent(e.getKey(), e.getValue(), ops)
                        .ifSuccess(v -> components.put(String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE
                                .getKey(e.getKey())), v));
            }
            if (!components.isEmpty()) {
                fields.put("components", ops.createMap(components));
            }
            return ops.mergeToMap(prefix, fields);
        }
    };

    @Nullable
    private final Item item;
    private int count;
    /**
     * Starts empty and holds only what was set on the stack; Minecraft layers a stack's changes
     * over its item's default components, so there get() also returns those defaults.
     */
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    private static <V, T> DataResult<V> readComponent(ItemStack stack, DataComponentType<V> type, DynamicOps<T> ops,
                                                      T value) {
        return type.codec().parse(ops, value).ifSuccess(v -> stack.set(type, v));
    }

    @SuppressWarnings("unchecked")
    private static <V, T> DataResult<T> writeComponent(DataComponentType<V> type, Object value, DynamicOps<T> ops) {
        return type.codec() == null ? DataResult.error(() -> "not saved")
                : type.codec().encodeStart(ops, (V) value);
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public int getMaxStackSize() {
        // Reads the item's default rather than the stack's max-stack-size component, which
        // Minecraft consults, so changing that component has no effect here.
        return isEmpty() ? 64 : item.getDefaultMaxStackSize();
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, newCount);
        copy.components.putAll(components);
        return copy;
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    @Override
    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, @Nullable T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    /** Sets every component of {@code components} on this stack. */
    public void applyComponents(DataComponentMap components) {
        for (DataComponentType<?> type : components.keySet()) {
            this.components.put(type, components.get(type));
        }
    }

    /** The components this stack carries, as they are now. */
    public DataComponentMap getComponents() {
        // Builds a snapshot, so later changes to this stack don't show in it; in Minecraft this is
        // the stack's own live component map.
        DataComponentMap.Builder builder = DataComponentMap.builder();
        components.forEach((type, value) -> put(builder, type, value));
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    private static <T> void put(DataComponentMap.Builder builder, DataComponentType<T> type, Object value) {
        builder.set(type, (T) value);
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    /** Uses the stack on a block, through its item; a use that succeeds counts in the player's item-used stat. */
    public InteractionResult useOn(UseOnContext context) {
        if (isEmpty()) {
            return InteractionResult.PASS;
        }
        Item item = getItem();
        // No adventure-mode check comes first here; Minecraft passes when a player who may not
        // build tries a block the stack can't be placed on.
        InteractionResult result = item.useOn(context);
        if (context.getPlayer() != null && result instanceof InteractionResult.Success) {
            context.getPlayer().awardStat(Stats.ITEM_USED.get(item));
        }
        return result;
    }

    /** Uses the stack in the air, through its item. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return isEmpty() ? InteractionResult.PASS : getItem().use(level, player, hand);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && Objects.equals(a.components, b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public Component getHoverName() {
        return getItem().getName(this);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem() + (components.isEmpty() ? "" : " " + components);
    }
}
