// Stand-in for NeroLandCore's PropertiesCompat: block and item properties that already carry their id.
package za.co.weldedor.nerolandcore.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class PropertiesCompat {
    private PropertiesCompat() {
    }

    public static BlockBehaviour.Properties block(Identifier id) {
        return BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, id));
    }

    public static Item.Properties item(Identifier id) {
        return new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id));
    }
}
