// Stand-in for Minecraft's CreativeModeTab: a creative inventory tab and the items it lists.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Row row;
    private final int column;
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private List<ItemStack> displayItems = List.of();

    private CreativeModeTab(Builder builder) {
        this.row = builder.row;
        this.column = builder.column;
        this.displayName = builder.displayName;
        this.iconGenerator = builder.iconGenerator;
        this.displayItemsGenerator = builder.displayItemsGenerator;
    }

    public static Builder builder(Row row, int column) {
        return new Builder(row, column);
    }

    public Row row() {
        return row;
    }

    public int column() {
        return column;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public ItemStack getIconItem() {
        return iconGenerator.get();
    }

    /** Asks the tab for its items again. */
    public void buildContents(ItemDisplayParameters parameters) {
        List<ItemStack> items = new ArrayList<>();
        // Visibility is ignored, so SEARCH_TAB_ONLY stacks are listed in the tab too, and
        // duplicates, counts above one and items of disabled features are all kept; Minecraft's
        // tab keeps search-only stacks out of the tab, skips disabled items and throws on a
        // duplicate stack or a count other than one.
        displayItemsGenerator.accept(parameters, (stack, visibility) -> {
            if (!stack.isEmpty()) {
                items.add(stack);
            }
        });
        this.displayItems = List.copyOf(items);
    }

    /** The items listed by the last {@link #buildContents}. */
    public Collection<ItemStack> getDisplayItems() {
        return displayItems;
    }

    public boolean contains(ItemStack stack) {
        return displayItems.stream().anyMatch(s -> ItemStack.isSameItemSameComponents(s, stack));
    }

    public enum Row {
        TOP,
        BOTTOM
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS,
        PARENT_TAB_ONLY,
        SEARCH_TAB_ONLY
    }

    /** What a tab's item list is built with. */
    public record ItemDisplayParameters(FeatureFlagSet enabledFeatures, boolean hasPermissions,
                                        HolderLookup.Provider holders) {
    }

    /** Takes the items a tab lists. */
    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);

        default void accept(ItemStack stack) {
            accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS);
        }

        default void accept(ItemLike item) {
            accept(new ItemStack(item));
        }

        default void acceptAll(Collection<ItemStack> stacks) {
            stacks.forEach(this::accept);
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private final Row row;
        private final int column;
        private Component displayName = Component.empty();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {
        };

        Builder(Row row, int column) {
            this.row = row;
            this.column = column;
        }

        public Builder title(Component value) {
            this.displayName = value;
            return this;
        }

        public Builder icon(Supplier<ItemStack> value) {
            this.iconGenerator = value;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator value) {
            this.displayItemsGenerator = value;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(this);
        }
    }
}
