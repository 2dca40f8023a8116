// Stand-in for Minecraft's Items: the vanilla items the mod and its data name.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = block(Blocks.AIR);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item DIAMOND = register("diamond", Item::new);
    public static final Item NETHER_STAR = register("nether_star", Item::new);
    public static final Item POLISHED_DEEPSLATE = block(Blocks.POLISHED_DEEPSLATE);
    public static final Item DEEPSLATE_BRICKS = block(Blocks.DEEPSLATE_BRICKS);
    public static final Item DEEPSLATE_TILES = block(Blocks.DEEPSLATE_TILES);
    public static final Item CHISELED_DEEPSLATE = block(Blocks.CHISELED_DEEPSLATE);
    public static final Item POLISHED_BLACKSTONE_PRESSURE_PLATE = block(Blocks.POLISHED_BLACKSTONE_PRESSURE_PLATE);
    /**
     * A plain block item with the default stack size here, unlike Minecraft, where it is a sign
     * item that also places the wall sign and stacks to 16.
     */
    public static final Item WARPED_SIGN = block(Blocks.WARPED_SIGN);
    public static final Item WHITE_DYE = dye(DyeColor.WHITE);
    public static final Item ORANGE_DYE = dye(DyeColor.ORANGE);
    public static final Item MAGENTA_DYE = dye(DyeColor.MAGENTA);
    public static final Item LIGHT_BLUE_DYE = dye(DyeColor.LIGHT_BLUE);
    public static final Item YELLOW_DYE = dye(DyeColor.YELLOW);
    public static final Item LIME_DYE = dye(DyeColor.LIME);
    public static final Item PINK_DYE = dye(DyeColor.PINK);
    public static final Item GRAY_DYE = dye(DyeColor.GRAY);
    public static final Item LIGHT_GRAY_DYE = dye(DyeColor.LIGHT_GRAY);
    public static final Item CYAN_DYE = dye(DyeColor.CYAN);
    public static final Item PURPLE_DYE = dye(DyeColor.PURPLE);
    public static final Item BLUE_DYE = dye(DyeColor.BLUE);
    public static final Item BROWN_DYE = dye(DyeColor.BROWN);
    public static final Item GREEN_DYE = dye(DyeColor.GREEN);
    public static final Item RED_DYE = dye(DyeColor.RED);
    public static final Item BLACK_DYE = dye(DyeColor.BLACK);

    static {
        // A wall sign drops and picks as the sign item.
        Item.BY_BLOCK.put(Blocks.WARPED_WALL_SIGN, WARPED_SIGN);
    }

    private Items() {
    }

    static Item register(String name, Function<Item.Properties, Item> factory) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key.identifier(), factory.apply(new Item.Properties().setId(key)));
    }

    static Item dye(DyeColor color) {
        return register(color.getSerializedName() + "_dye", Item::new);
    }

    static Item block(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(),
                properties -> new BlockItem(block, properties.useBlockDescriptionPrefix()));
    }
}
