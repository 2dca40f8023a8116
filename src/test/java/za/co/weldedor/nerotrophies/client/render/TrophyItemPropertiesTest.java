/*
 * Checks that the trophy_tier select property resolves from an item model's JSON, then reads a
 * string for each stack: a tier name, a tier with a replica suffix, or an empty string. The
 * property is parsed through the registered property codec and then queried against four stacks on
 * a joined client.
 */
package za.co.weldedor.nerotrophies.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.properties.select.SelectItemModelProperties;
import net.minecraft.client.renderer.item.properties.select.SelectItemModelProperty;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.client.ClientPlay;
import za.co.weldedor.nerotrophies.engine.ClaimService;
import za.co.weldedor.nerotrophies.registry.ModItems;

/** The {@code nerotrophies:trophy_tier} select property an item model file names. */
class TrophyItemPropertiesTest {
    @Test
    void anItemModelsSelectReadsTheTierAndWhetherItIsAReplica() {
        final Host host = ClientPlay.joined();
        try {
            final ItemStack genuine = ClientPlay.claimed(host, TestWorlds.id("wealthy"));
            final JsonObject model = JsonParser.parseString("{\"property\": \"nerotrophies:trophy_tier\"}").getAsJsonObject();
            // The first parse looks up the property type by its id. That type's map codec, wrapped
            // as a plain codec, then parses the whole model object, which mirrors how a select
            // model's property field is decoded.
            final SelectItemModelProperty<?> property = SelectItemModelProperties.CODEC
                    .parse(JsonOps.INSTANCE, model.get("property")).getOrThrow()
                    .codec().codec().parse(JsonOps.INSTANCE, model).getOrThrow();

            final Minecraft mc = Minecraft.getInstance();
            // The expected strings follow the stacks in order. The claimed trophy gives gold and a
            // wealthy stamp with token 0 gives gold_replica. A trophy with no stamp gives an empty
            // string, and so does a deep_gate stamp, a trophy this player was never awarded.
            assertEquals(List.of("gold", "gold_replica", "", ""), List.of(
                    genuine, ClaimService.stamped(TestWorlds.id("wealthy"), 0L), new ItemStack(ModItems.TROPHY.get()),
                    ClaimService.stamped(TestWorlds.id("deep_gate"), 5L))
                    .stream().map(stack -> property.get(stack, mc.level, mc.player, 0, ItemDisplayContext.GUI)).toList());
        } finally {
            host.stop();
        }
    }
}
