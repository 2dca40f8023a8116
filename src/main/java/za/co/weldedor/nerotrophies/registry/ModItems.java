/*
 * Registers the mod's items: a TrophyItem for the trophy block, a plain BlockItem for each of the
 * other five blocks, and the trophy book. Each block-backed item resolves its block from ModBlocks
 * inside its factory, so the blocks must be registered first. init() then queues every item except
 * the trophy for the creative tab, book first, and that order becomes the tab's order.
 */
package za.co.weldedor.nerotrophies.registry;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import za.co.weldedor.nerolandcore.registry.PropertiesCompat;
import za.co.weldedor.nerolandcore.registry.RegistrationProvider;
import za.co.weldedor.nerolandcore.registry.RegistrationProvider.RegistryEntry;
import za.co.weldedor.nerotrophies.block.TrophyBookItem;
import za.co.weldedor.nerotrophies.block.TrophyItem;

public final class ModItems {
    public static final RegistrationProvider<Item> ITEMS =
            RegistrationProvider.get(Registries.ITEM, "nerotrophies");

    /**
     * Stacks to one, and it is the one item that init() does not add to the creative tab.
     */
    public static final RegistryEntry<Item> TROPHY = ITEMS.register(TrophyIds.TROPHY, id ->
            new TrophyItem(ModBlocks.TROPHY.get(), PropertiesCompat.item(id)
                    .stacksTo(1)
                    .useBlockDescriptionPrefix()));

    public static final RegistryEntry<Item> DISPLAY_PEDESTAL = block(
            TrophyIds.DISPLAY_PEDESTAL, ModBlocks.DISPLAY_PEDESTAL);
    public static final RegistryEntry<Item> TROPHY_CABINET = block(
            TrophyIds.TROPHY_CABINET, ModBlocks.TROPHY_CABINET);
    public static final RegistryEntry<Item> WALL_CABINET = block(
            TrophyIds.WALL_CABINET, ModBlocks.WALL_CABINET);
    public static final RegistryEntry<Item> TROPHY_PLAQUE = block(
            TrophyIds.TROPHY_PLAQUE, ModBlocks.TROPHY_PLAQUE);
    public static final RegistryEntry<Item> TROPHY_SPOTLIGHT = block(
            TrophyIds.TROPHY_SPOTLIGHT, ModBlocks.TROPHY_SPOTLIGHT);

    /**
     * Also limited to stacks of one; the creative tab uses it as its icon.
     */
    public static final RegistryEntry<Item> TROPHY_BOOK = ITEMS.register(TrophyIds.TROPHY_BOOK,
            id -> new TrophyBookItem(PropertiesCompat.item(id).stacksTo(1)));

    private ModItems() {
    }

    /**
     * Takes a supplier so the ModBlocks entry is resolved only inside the factory.
     * useBlockDescriptionPrefix makes the item use its block's translation key.
     */
    private static RegistryEntry<Item> block(String name, Supplier<Block> block) {
        return ITEMS.register(name, id -> new BlockItem(block.get(), PropertiesCompat.item(id)
                .useBlockDescriptionPrefix()));
    }

    /**
     * Queues six entries in display order. The method references delay each lookup until the tab
     * actually builds its contents.
     */
    public static void init() {
        ModCreativeTab.add(TROPHY_BOOK::get);
        ModCreativeTab.add(DISPLAY_PEDESTAL::get);
        ModCreativeTab.add(TROPHY_CABINET::get);
        ModCreativeTab.add(WALL_CABINET::get);
        ModCreativeTab.add(TROPHY_PLAQUE::get);
        ModCreativeTab.add(TROPHY_SPOTLIGHT::get);
    }
}
