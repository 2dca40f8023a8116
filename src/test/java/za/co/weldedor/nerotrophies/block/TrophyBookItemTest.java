/*
 * Tests the Trophy Book's sneak-use on cabinets. With no selection, or with a selection that names
 * no collection, the book only shows a prompt on the action bar. With a known collection, it binds
 * the clicked cabinet's whole pool. The test changes BOOK_SELECTION on the same stack it passed to
 * hold, so it relies on the held slot sharing that object and never holds the book again.
 */
package za.co.weldedor.nerotrophies.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static za.co.weldedor.nerotrophies.block.PlayerHands.click;
import static za.co.weldedor.nerotrophies.block.PlayerHands.hold;
import static za.co.weldedor.nerotrophies.block.PlayerHands.place;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.blockentity.CabinetBlockEntity;
import za.co.weldedor.nerotrophies.registry.ModDataComponents;
import za.co.weldedor.nerotrophies.registry.ModItems;

class TrophyBookItemTest {
    private static final Identifier EXPLORER = TestWorlds.id("explorer");

    @Test
    void sneakUsingTheBookBindsTheCabinetPoolToItsSelectionOrAsksToChooseFirst() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            // Yaw 180 faces the player north, so both cabinets face south and sit side by side
            // along x.
            dev.setRot(180, 0);
            final BlockPos left = place(dev, new ItemStack(ModItems.TROPHY_CABINET.get()), new BlockPos(0, 63, 2),
                    Direction.UP);
            final BlockPos right = place(dev, new ItemStack(ModItems.TROPHY_CABINET.get()), new BlockPos(1, 63, 2),
                    Direction.UP);
            final ItemStack book = new ItemStack(ModItems.TROPHY_BOOK.get());
            // Sneaking stays on for every click below.
            dev.setShiftKeyDown(true);

            hold(dev, book);
            click(dev, left, Direction.UP);
            assertEquals("Choose a collection in the Trophy Book first", TestWorlds.actionBar(dev));
            book.set(ModDataComponents.BOOK_SELECTION.get(), TestWorlds.id("nope"));
            click(dev, left, Direction.UP);
            assertEquals("Choose a collection in the Trophy Book first", TestWorlds.actionBar(dev));
            // The unknown selection leaves the cabinet unbound as well as showing the prompt.
            assertEquals(Optional.empty(), ((CabinetBlockEntity) dev.level().getBlockEntity(left)).collection());

            book.set(ModDataComponents.BOOK_SELECTION.get(), EXPLORER);
            click(dev, left, Direction.UP);
            assertEquals("Cabinet bound to Explorer", TestWorlds.actionBar(dev));
            assertEquals(Optional.of(EXPLORER), ((CabinetBlockEntity) dev.level().getBlockEntity(left)).collection());
            // Only the left cabinet was clicked, yet its neighbour is bound too, because the two
            // share a pool.
            assertEquals(Optional.of(EXPLORER), ((CabinetBlockEntity) dev.level().getBlockEntity(right)).collection());
            final var sounds = dev.level().getPlayedSounds();
            assertEquals(DisplaySounds.CABINET_LATCH, sounds.get(sounds.size() - 1).sound());
            // The sneak-use binds the cabinet without opening its menu.
            assertEquals(null, dev.containerMenu);

            final List<Component> lines = new ArrayList<>();
            // TooltipContext.EMPTY, the DEFAULT display and the NORMAL flag build the tooltip
            // without needing a world.
            book.getItem().appendHoverText(book, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, lines::add,
                    TooltipFlag.NORMAL);
            // The last tooltip line names the bound selection and is coloured light purple.
            assertEquals("Sneak-use on a cabinet to show: Explorer", lines.get(lines.size() - 1).getString());
            assertEquals(ChatFormatting.LIGHT_PURPLE.getColor(), lines.get(lines.size() - 1).getStyle().color());
        } finally {
            host.stop();
        }
    }
}
