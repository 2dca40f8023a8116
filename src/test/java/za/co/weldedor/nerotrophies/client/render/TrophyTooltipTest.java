/*
 * Checks the tooltips the cabinet screen shows when the mouse rests on a trophy or on the book.
 * The test opens a placed cabinet and fills four hotbar slots with a genuine claimed trophy, a
 * token 0 replica, a trophy with no stamp and a book bound to a collection. It moves three of them
 * into the cabinet, then reads each tooltip from a frame drawn with the mouse over the item.
 */
package za.co.weldedor.nerotrophies.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.client.ClientPlay;
import za.co.weldedor.nerotrophies.engine.ClaimService;
import za.co.weldedor.nerotrophies.registry.ModDataComponents;
import za.co.weldedor.nerotrophies.registry.ModItems;

/** A trophy's and the book's name and tooltip, as the cabinet screen shows them under the mouse. */
class TrophyTooltipTest {
    private static final BlockPos AT = new BlockPos(0, 64, 3);

    /** The tooltip of the slot showing {@code item}, with the mouse over it. */
    private static List<String> tooltip(final Host host, final Item item, final int nth) {
        // A frame drawn with the mouse at the corner shows where the item was drawn. The nth
        // argument skips earlier matches in draw order, so stacks of the same item can be told
        // apart.
        final GuiGraphicsExtractor.Item shown = host.frame(0, 0).gui().items().stream()
                .filter(i -> i.stack().is(item)).skip(nth).findFirst().orElseThrow();
        // A second frame with the mouse 8 pixels into the item's square is what brings up its
        // tooltip.
        return host.frame(shown.x() + 8, shown.y() + 8).gui().tooltip().lines();
    }

    @Test
    void aTrophysNameAndTooltipTellItsTierOwnerAndWhetherItIsGenuine() {
        final Host host = ClientPlay.joined();
        try {
            final ServerPlayer dev = host.player();
            ClientPlay.place(host, new ItemStack(ModItems.TROPHY_CABINET.get()), AT);
            ClientPlay.use(host, AT, ItemStack.EMPTY);
            ClientPlay.award(host, TestWorlds.id("wealthy"));
            ClaimService.claim(dev, TestWorlds.id("wealthy"));
            dev.getInventory().setItem(1, ClaimService.stamped(TestWorlds.id("wealthy"), 0L));
            dev.getInventory().setItem(2, new ItemStack(ModItems.TROPHY.get()));
            final ItemStack book = new ItemStack(ModItems.TROPHY_BOOK.get());
            book.set(ModDataComponents.BOOK_SELECTION.get(), TestWorlds.id("explorer"));
            dev.getInventory().setItem(3, book);
            // All but the stamp-less trophy go on show; that one stays in the hotbar below.
            for (final int hotbar : new int[] {0, 1, 3}) {
                // The menu slot index is 6 + 27 plus the hotbar number, giving 33, 34 and 36 for
                // hotbar slots 0, 1 and 3. quickMoveStack moves each stack from there onto show.
                dev.containerMenu.quickMoveStack(dev, 6 + 27 + hotbar);
            }
            // The tick lets the moved stacks reach the client before any frame is drawn.
            host.tick(1);

            assertEquals(List.of("Wealthy", "Tier: Gold", "Earned by Dev", "Genuine"), tooltip(host, ModItems.TROPHY.get(), 0));
            assertEquals(List.of("Wealthy", "Tier: Gold", "Replica"), tooltip(host, ModItems.TROPHY.get(), 1));
            // The third trophy drawn is the stamp-less one left in the hotbar, and it reads as a
            // plain Trophy marked Replica.
            assertEquals(List.of("Trophy", "Replica"), tooltip(host, ModItems.TROPHY.get(), 2));
            assertEquals(List.of("Trophy Book", "Sneak-use on a cabinet to show: Explorer"),
                    tooltip(host, ModItems.TROPHY_BOOK.get(), 0));
        } finally {
            host.stop();
        }
    }
}
