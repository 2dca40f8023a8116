/*
 * Drives the trophy cabinet menu against a running test world, where a player places a floor or
 * wall cabinet and opens it. The tests cover item transfer between display slots and the player
 * inventory, synced menu data, and collection binding through menu buttons. They also check trim
 * cycling limited to what the clicking player has unlocked, and how the menu reacts to a
 * definitions reload and to a provider that fails while opening. Menu slot indices follow the
 * display slots, then the 27 main inventory slots, then the 9 hotbar slots.
 */
package za.co.weldedor.nerotrophies.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static za.co.weldedor.nerotrophies.block.PlayerHands.open;
import static za.co.weldedor.nerotrophies.block.PlayerHands.place;
import static za.co.weldedor.nerotrophies.block.PlayerHands.trophy;

import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import za.co.weldedor.nerolandcore.trophy.AwardSource;
import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.block.DisplayProps;
import za.co.weldedor.nerotrophies.block.DisplaySounds;
import za.co.weldedor.nerotrophies.block.TrimStyle;
import za.co.weldedor.nerotrophies.blockentity.CabinetBlockEntity;
import za.co.weldedor.nerotrophies.registry.ModItems;

class CabinetMenuTest {
    private static final Identifier EXPLORER = TestWorlds.id("explorer");
    /** Menu index of hotbar slot {@code i}, after {@code displays} display slots and the 27 inventory slots. */
    private static int hotbar(final int displays, final int i) {
        // For a floor cabinet's six displays, hotbar slot 1 is menu index 6 + 27 + 1 = 34.
        return displays + 27 + i;
    }

    private static BlockPos cabinet(final ServerPlayer dev) {
        // The floor cabinet is placed at (0, 63, 2) against the up face; tests cast the block
        // entity found there to CabinetBlockEntity.
        return place(dev, new ItemStack(ModItems.TROPHY_CABINET.get()), new BlockPos(0, 63, 2), Direction.UP);
    }

    private static void unlock(final Host host, final UUID player, final String trim) {
        // Trims are unlocked by awarding a trophy whose path is "trim/" plus the trim name.
        TrophyApi.award(host.server(), player, TestWorlds.id("trim/" + trim), AwardSource.COMMAND);
    }

    @Test
    void aFloorCabinetMenuMovesItemsBothWaysSyncsItsStateAndBinds() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            final BlockPos pos = cabinet(dev);
            final CabinetBlockEntity cabinet = (CabinetBlockEntity) dev.level().getBlockEntity(pos);
            final CabinetMenu menu = open(dev, pos);
            // Six display slots plus the 36 player inventory slots.
            assertEquals(6 + 36, menu.slots.size());
            assertEquals(CabinetMenu.DATA_COUNT, menu.getDataCount());

            assertTrue(menu.clickMenuButton(dev, 4)); // the second sorted collection: builder, explorer
            assertEquals(Optional.of(EXPLORER), cabinet.collection());
            assertEquals(DisplaySounds.CABINET_LATCH,
                    dev.level().getPlayedSounds().get(dev.level().getPlayedSounds().size() - 1).sound());
            dev.getInventory().setItem(1, trophy(host, dev, TestWorlds.id("first_diamond")));
            // Quick-moving the earned trophy from the hotbar places it in display slot 0, which
            // the later quick move out of slot 0 relies on.
            menu.clicked(hotbar(6, 1), 0, ClickType.QUICK_MOVE, dev);
            // The bound-row, trim-index, present-count, member-count and member-presence values
            // read here are the ones the menu syncs in its data slots.
            assertEquals(2, menu.boundRow());
            assertEquals(0, menu.trimIndex());
            assertEquals(1, menu.presentCount());
            assertEquals(2, menu.memberCount());
            assertTrue(menu.memberPresent(0));
            assertFalse(menu.memberPresent(1));

            // Eight stones fill the five free slots one each; three stay.
            dev.getInventory().setItem(2, new ItemStack(Items.STONE, 8));
            menu.clicked(hotbar(6, 2), 0, ClickType.QUICK_MOVE, dev);
            // Each display slot takes only one item, so eight stones fill the five empty slots and
            // leave three in the hotbar slot.
            assertEquals(3, dev.getInventory().getItem(2).getCount());
            for (int slot = 1; slot < 6; slot++) {
                assertEquals(1, cabinet.getItem(slot).getCount());
            }
            menu.clicked(0, 0, ClickType.QUICK_MOVE, dev);
            assertTrue(cabinet.getItem(0).isEmpty());
            assertEquals(0, menu.presentCount());
            // Moving the trophy back out sends it to inventory slot 8, the last hotbar slot, and
            // the presence count drops to zero.
            assertTrue(dev.getInventory().getItem(8).is(ModItems.TROPHY.get()));

            assertTrue(menu.clickMenuButton(dev, CabinetRows.UNBIND));
            // Unbinding clears the collection and resets the bound row and member count to zero.
            assertEquals(Optional.empty(), cabinet.collection());
            assertEquals(0, menu.boundRow());
            assertEquals(0, menu.memberCount());
        } finally {
            host.stop();
        }
    }

    @Test
    void aWallCabinetMenuHasTwoSlots() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            final BlockPos pos = place(dev, new ItemStack(ModItems.WALL_CABINET.get()), new BlockPos(2, 64, 2),
                    Direction.WEST);
            final CabinetMenu menu = open(dev, pos);
            assertTrue(menu.isWall());
            assertEquals(2 + 36, menu.slots.size());
            dev.getInventory().setItem(1, new ItemStack(Items.STONE, 8));
            menu.clicked(hotbar(2, 1), 0, ClickType.QUICK_MOVE, dev);
            // A wall cabinet takes only two of the eight stones, one per display slot, leaving
            // six.
            assertEquals(6, dev.getInventory().getItem(1).getCount());
        } finally {
            host.stop();
        }
    }

    @Test
    void trimButtonsCycleOnlyStandardTheCurrentTrimAndUnlockedOnes() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            final BlockPos pos = cabinet(dev);
            final CabinetBlockEntity cabinet = (CabinetBlockEntity) dev.level().getBlockEntity(pos);
            CabinetMenu menu = open(dev, pos);
            // With only "standard" available, the trim button reports false and changes nothing.
            assertFalse(menu.clickMenuButton(dev, CabinetRows.NEXT_TRIM));
            assertEquals("standard", cabinet.trim());

            // Completing Explorer earns its trim, as a player does.
            TrophyApi.award(host.server(), dev.getUUID(), TestWorlds.id("first_diamond"), AwardSource.COMMAND);
            TrophyApi.award(host.server(), dev.getUUID(), TestWorlds.id("nether_visitor"), AwardSource.COMMAND);
            unlock(host, dev.getUUID(), "prism");
            assertTrue(menu.clickMenuButton(dev, CabinetRows.NEXT_TRIM));
            assertEquals("laurel_gold", cabinet.trim());
            // After laurel_gold the cycle goes to prism and then wraps to standard, and going back
            // from standard reaches prism.
            assertEquals(3, menu.trimIndex());
            // The chosen trim is mirrored onto the block state as its TrimStyle.
            assertEquals(TrimStyle.LAUREL, dev.level().getBlockState(pos).getValue(DisplayProps.TRIM));
            assertTrue(menu.clickMenuButton(dev, CabinetRows.NEXT_TRIM));
            assertTrue(menu.clickMenuButton(dev, CabinetRows.NEXT_TRIM));
            assertEquals("standard", cabinet.trim());
            assertTrue(menu.clickMenuButton(dev, CabinetRows.PREVIOUS_TRIM));
            assertEquals("prism", cabinet.trim());

            // Another player without unlocks is offered standard and the current trim, and cannot come back.
            final ServerPlayer alex = new ServerPlayer(host.server(), dev.level(),
                    new GameProfile(UUID.randomUUID(), "Alex"));
            alex.setPos(0.5, 64, 0.5);
            menu = open(alex, pos);
            // Alex has no unlocks, so from prism the only choice is standard; once there, the
            // current trim is standard too and both directions refuse.
            assertTrue(menu.clickMenuButton(alex, CabinetRows.NEXT_TRIM));
            assertEquals("standard", cabinet.trim());
            assertFalse(menu.clickMenuButton(alex, CabinetRows.NEXT_TRIM));
            assertFalse(menu.clickMenuButton(alex, CabinetRows.PREVIOUS_TRIM));
            assertEquals("standard", cabinet.trim());
        } finally {
            host.stop();
        }
    }

    @Test
    void aReloadMakesBindingClicksStaleAndAFailedOpenIsRecovered() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            final BlockPos pos = cabinet(dev);
            final CabinetBlockEntity cabinet = (CabinetBlockEntity) dev.level().getBlockEntity(pos);
            final CabinetMenu menu = open(dev, pos);
            // A button id outside the known rows is refused.
            assertFalse(menu.clickMenuButton(dev, 99));
            host.run("/nerotrophies reload");

            unlock(host, dev.getUUID(), "prism");
            // After the reload, trim buttons still work and keep this menu open.
            assertTrue(menu.clickMenuButton(dev, CabinetRows.PREVIOUS_TRIM));
            assertSame(menu, dev.containerMenu);
            // A binding click from a menu opened before the reload is stale: it is refused, the
            // cabinet stays unbound, the player is told on the action bar, and the menu closes.
            assertFalse(menu.clickMenuButton(dev, 4));
            assertEquals(Optional.empty(), cabinet.collection());
            assertEquals("The trophy list has changed; open the cabinet again", TestWorlds.actionBar(dev));
            assertNull(dev.containerMenu);

            // A provider that throws while creating the menu makes the opener return an empty
            // result, leave no open menu, and send the player a chat message.
            final OptionalInt opened = MenuOpener.open(dev, new SimpleMenuProvider((id, inventory, player) -> {
                throw new IllegalStateException("refused");
            }, Component.translatable("container.nerotrophies.trophy_cabinet")));
            assertTrue(opened.isEmpty());
            assertNull(dev.containerMenu);
            final var messages = dev.getMessages();
            assertEquals("This cabinet could not be opened on this server.",
                    messages.get(messages.size() - 1).text().getString());
        } finally {
            host.stop();
        }
    }
}
