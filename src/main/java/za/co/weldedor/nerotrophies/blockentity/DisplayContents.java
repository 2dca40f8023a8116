package za.co.weldedor.nerotrophies.blockentity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;

import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.registry.ModDataComponents;
import za.co.weldedor.nerotrophies.registry.ModItems;

/**
 * Helpers for emptying and rebuilding carried items.
 */
public final class DisplayContents {
    private DisplayContents() {
    }

    /**
     * Collect every non-empty value of {@code slots}, set each slot to
     * {@code empty}, and return the collected values.
     */
    public static <T> List<T> drain(List<T> slots, Predicate<T> isEmpty, Supplier<T> empty) {
        // Every slot is reset, nulls included, but nulls are never returned. The slot count stays
        // the same, so the list must allow set.
        List<T> out = new ArrayList<>();
        for (int i = 0; i < slots.size(); i++) {
            T value = slots.get(i);
            if (value != null && !isEmpty.test(value)) out.add(value);
            slots.set(i, empty.get());
        }
        return out;
    }

    /** The {@link ItemStack} form: returns the non-empty stacks and empties the slots. */
    public static List<ItemStack> drain(List<ItemStack> slots) {
        return drain(slots, ItemStack::isEmpty, () -> ItemStack.EMPTY);
    }

    /** A trophy that carries only {@code stamp}. */
    public static ItemStack stack(TrophyStamp stamp) {
        // A new stack of one trophy whose only added component is the stamp.
        ItemStack stack = new ItemStack(ModItems.TROPHY.get());
        stack.set(ModDataComponents.TROPHY.get(), stamp);
        return stack;
    }

    /**
     * Rebuild a trophy from its stamp alone, so no other data rides along.
     *
     * <p>
     * Anything that is not a trophy becomes a single-item copy.
     */
    public static ItemStack normalise(ItemStack stack) {
        // Example: five of a non-trophy item become a copy with a count of 1. A trophy of any
        // count becomes a single, stamp-only trophy.
        TrophyStamp stamp = DisplayBlockEntity.stampOf(stack);
        if (stamp != null) return stack(stamp);
        return stack.copyWithCount(1);
    }
}
