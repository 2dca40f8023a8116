package za.co.weldedor.nerotrophies.menu;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinitions;
import za.co.weldedor.nerotrophies.block.DisplaySounds;
import za.co.weldedor.nerotrophies.block.Trims;
import za.co.weldedor.nerotrophies.blockentity.CabinetBlockEntity;
import za.co.weldedor.nerotrophies.data.TrophyState;
import za.co.weldedor.nerotrophies.engine.TrimRules;
import za.co.weldedor.nerotrophies.registry.ModMenuTypes;

/**
 * Shared menu of the floor and wall cabinets. Slots display trophies; the
 * player inventory and hotbar follow at fixed indices so shift-click can move
 * stacks in and out.
 */
public class CabinetMenu extends AbstractContainerMenu {
    /**
     * These must match the display slots added in the constructor. quickMoveStack treats indices
     * below slotCount() as cabinet slots.
     */
    public static final int FLOOR_SLOTS = 6;
    public static final int WALL_SLOTS = 2;

    /** Synced ints: bound row, trim index, present count, member count, then four mask words. */
    public static final int DATA_COUNT = 8;
    /**
     * Four words of 15 bits carry 60 member flags, the limit memberPresent enforces. Each word
     * stays below the sign bit of a 16-bit synced value.
     */
    public static final int MASK_BITS = 15;
    private final Container container;
    private final ContainerData data;
    private final boolean wall;
    @Nullable
    private final CabinetBlockEntity cabinet;
    /** Snapshot the button ids resolve against; null on the client side. */
    @Nullable
    private final CabinetRows rows;

    /** Client-side factory used by the menu registration. */
    public static CabinetMenu floor(int id, Inventory inventory) {
        // The client copy starts with an empty container that sync fills. With cabinet and rows
        // null, clickMenuButton always returns false on this side.
        return new CabinetMenu(ModMenuTypes.TROPHY_CABINET.get(), id, inventory,
                new SimpleContainer(FLOOR_SLOTS), new SimpleContainerData(DATA_COUNT), false, null, null);
    }

    /** Client-side factory used by the menu registration. */
    public static CabinetMenu wall(int id, Inventory inventory) {
        return new CabinetMenu(ModMenuTypes.WALL_CABINET.get(), id, inventory,
                new SimpleContainer(WALL_SLOTS), new SimpleContainerData(DATA_COUNT), true, null, null);
    }

    protected CabinetMenu(MenuType<?> type, int id, Inventory inventory, Container container,
            ContainerData data, boolean wall, @Nullable CabinetBlockEntity cabinet, @Nullable CabinetRows rows) {
        super(type, id);
        this.container = container;
        this.data = data;
        this.wall = wall;
        this.cabinet = cabinet;
        this.rows = rows;

        // Display slots are added first so they take menu indices 0 to slotCount() - 1 ahead of
        // the player slots.
        if (wall) {
            addSlot(new DisplaySlot(container, 0, 18, 30));
            addSlot(new DisplaySlot(container, 1, 36, 30));
        } else {
            for (int i = 0; i < 3; i++) {
                // On the floor cabinet, slots 0-2 form the lower row (y 39) and slots 3-5 the
                // upper row (y 21).
                addSlot(new DisplaySlot(container, i, 9 + i * 18, 39));
            }
            for (int i = 0; i < 3; i++) {
                addSlot(new DisplaySlot(container, 3 + i, 9 + i * 18, 21));
            }
        }

        // Player inventory, then hotbar.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indices 9-35 are the main grid and 0-8 the hotbar, which comes
                // last here.
                addSlot(new Slot(inventory, 9 + row * 9 + col, 8 + col * 18, 104 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, 162));
        }

        // Client and server both register DATA_COUNT ints, so the synced indices line up.
        addDataSlots(data);
    }

    /** Opens the cabinet's menu; the live GUI state is synced per player. */
    public static MenuProvider provider(CabinetBlockEntity cabinet) {
        boolean wall = cabinet.isWall();
        return new SimpleMenuProvider(
                (id, inventory, player) -> {
                    // Built per player: each open captures the data definitions at
                    // THIS moment, so clicks can be checked against their generation.
                    ServerLevel level = (ServerLevel) cabinet.getLevel();
                    // Without a level there are no rows, so only the trim and unbind buttons
                    // resolve.
                    List<Identifier> ids = new ArrayList<>(level == null ? List.of()
                            : TrophyApi.definitions(level.getServer()).collections().keySet());
                    // The generation is taken at open time. Any later reload makes binding clicks
                    // from this menu resolve as STALE.
                    CabinetRows rows = new CabinetRows(ids, TrophyDefinitions.generation());
                    return new CabinetMenu(wall ? ModMenuTypes.WALL_CABINET.get() : ModMenuTypes.TROPHY_CABINET.get(),
                            id, inventory, new CabinetContainer(cabinet), new LiveData(cabinet, rows), wall, cabinet, rows);
                },
                Component.translatable(wall ? "container.nerotrophies.wall_cabinet"
                        : "container.nerotrophies.trophy_cabinet"));
    }

    public boolean isWall() {
        return wall;
    }

    public int slotCount() {
        return wall ? WALL_SLOTS : FLOOR_SLOTS;
    }

    /** Synced row of the bound collection (0 = unbound, -1 = bound collection without a row). */
    public int boundRow() {
        return data.get(0);
    }

    public int trimIndex() {
        return data.get(1);
    }

    /** Number of collection members present in the cabinet. */
    public int presentCount() {
        return data.get(2);
    }

    public int memberCount() {
        return data.get(3);
    }

    /** Whether collection member {@code index} is present, read from the synced mask words. */
    public boolean memberPresent(int index) {
        // Only 60 flags fit in the four words, so any index outside 0-59 reads as absent.
        if (index < 0 || index >= 60) {
            return false;
        }
        // For index 17 this reads word slot 4 + 1 = 5, bit 17 % 15 = 2.
        return (data.get(4 + index / MASK_BITS) >> (index % MASK_BITS) & 1) != 0;
    }

    /**
     * Previous trim, next trim, unbind (the {@link CabinetRows} ids 0-2), then
     * binding row <i>i</i> as {@code 3 + i}.
     */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Client-side menus, non-server players and players out of reach are rejected before any
        // state changes.
        if (cabinet == null || rows == null || !(player instanceof ServerPlayer serverPlayer)
                || !(cabinet.getLevel() instanceof ServerLevel level) || !stillValid(player)) {
            return false;
        }
        // Resolve against THIS menu's snapshot so a definition reload can't make
        // a button mean a collection other than the one on screen.
        CabinetRows.Action action = rows.resolve(id, TrophyDefinitions.generation());
        switch (action.kind()) {
            case PREVIOUS_TRIM, NEXT_TRIM -> {
                TrophyState state = TrophyState.get(level.getServer());
                String current = cabinet.trim();
                // Cycle only the trims offered to this viewer, so a hand-crafted
                // packet cannot select a trim the GUI never showed.
                List<String> offered = offeredTrims(state, serverPlayer, current);
                // If the current trim is not in the offered list, indexOf gives -1 and stepping
                // starts from the first entry.
                int at = Math.max(0, offered.indexOf(current));
                int step = action.kind() == CabinetRows.Kind.NEXT_TRIM ? 1 : -1;
                // floorMod wraps both ways. With 4 offered trims, stepping back from 0 lands on 3.
                String next = offered.get(Math.floorMod(at + step, offered.size()));
                // When only one trim is offered, next equals current, so nothing changes and the
                // click returns false.
                if (!next.equals(current) && TrimRules.canApply(state, serverPlayer.getUUID(), next, current)) {
                    cabinet.trimPool(next);
                    DisplaySounds.play(level, cabinet.getBlockPos(), DisplaySounds.CABINET_LATCH);
                    return true;
                }
                return false;
            }
            case UNBIND -> {
                cabinet.bindPool(Optional.empty());
                DisplaySounds.play(level, cabinet.getBlockPos(), DisplaySounds.CABINET_LATCH);
                return true;
            }
            case BIND -> {
                cabinet.bindPool(action.collection());
                DisplaySounds.play(level, cabinet.getBlockPos(), DisplaySounds.CABINET_LATCH);
                return true;
            }
            case STALE -> {
                // The definitions reloaded while open: drop the menu rather than
                // bind a collection the player never saw.
                serverPlayer.sendSystemMessage(
                        Component.translatable("nerotrophies.cabinet.stale"), true);
                serverPlayer.closeContainer();
                return false;
            }
            // INVALID ids land here and change nothing.
            default -> {
                return false;
            }
        }
    }

    /** The trims this player sees: standard, the current one, and any the player may apply. */
    static List<String> offeredTrims(TrophyState state, ServerPlayer player, String current) {
        List<String> offered = new ArrayList<>();
        // The cycling order follows Trims.ALL.
        for (Trims.Trim trim : Trims.ALL) {
            String id = trim.id();
            // "standard" and the current trim stay offered even when canApply would refuse them,
            // so the viewer can always step back to them.
            if ("standard".equals(id) || id.equals(current)
                    || TrimRules.canApply(state, player.getUUID(), id, "standard")) {
                offered.add(id);
            }
        }
        return offered;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        int size = slotCount();
        // Cabinet stacks go to the player slots, hotbar end first because of the reverse flag.
        // Player stacks go into the display slots, one item per slot.
        if (index < size) {
            if (!this.moveItemStackTo(stack, size, this.slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!this.moveItemStackTo(stack, 0, size, false)) {
            return ItemStack.EMPTY;
        }
        // The source slot is set to EMPTY once everything has moved. Otherwise it is marked
        // changed for the partial move.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returning EMPTY on a failed move ends the shift-click. The copy reports what moved.
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        return this.container.stillValid(player);
    }

    /** A cabinet slot: any non-empty stack in, never more than one per slot. */
    static final class DisplaySlot extends Slot {
        DisplaySlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return !stack.isEmpty();
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }
    }

    /**
     * Feeds the client GUI live block-entity state through the standard synced
     * data. The bound collection is exported as its row, which is what the GUI
     * draws; the identifier itself never needs to reach the client.
     */
    static final class LiveData implements ContainerData {
        private final CabinetBlockEntity cabinet;
        private final CabinetRows rows;

        LiveData(CabinetBlockEntity cabinet, CabinetRows rows) {
            this.cabinet = cabinet;
            this.rows = rows;
        }

        @Override
        public int get(int index) {
            return switch (index) {
                // Row of the bound collection on this server; -1 when the bound
                // collection has no row.
                case 0 -> {
                    int button = rows.buttonFor(cabinet.collection());
                    // buttonFor gives UNBIND + 1 + row, so this sends row + 1. Row 0 syncs as 1,
                    // unbound as 0, and a collection with no row as -1.
                    yield button < 0 ? -1 : button - CabinetRows.UNBIND;
                }
                case 1 -> Trims.indexOf(cabinet.trim());
                case 2 -> cabinet.presentCount();
                case 3 -> cabinet.memberCount();
                case 4, 5, 6, 7 -> {
                    // Four 15-bit words carry the live presence mask; 15 bits fit
                    // the synced ints.
                    int word = index - 4;
                    // Word 2 takes mask bits 30-44, masked with (1 << 15) - 1 = 32767.
                    yield (int) (cabinet.mask() >>> (MASK_BITS * word) & ((1L << MASK_BITS) - 1));
                }
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // Server-authoritative; the client cannot edit the cabinet.
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    }
}
