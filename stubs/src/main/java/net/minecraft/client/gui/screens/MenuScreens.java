// Stand-in for Minecraft's MenuScreens: which screen each menu type opens on the client, and the opening itself.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import org.jetbrains.annotations.Nullable;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {
    }

    /**
     * Makes the screen for the client's copy of a menu. U is bounded by Screen alone: with an
     * added {@code & MenuAccess<T>} javac cannot type the mods' implicit lambdas.
     */
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }

    /** Registers the screen a menu type opens; a type gets one screen only. */
    public static <M extends AbstractContainerMenu, U extends Screen> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        synchronized (SCREENS) {
            if (SCREENS.putIfAbsent(type, factory) != null) {
                throw new IllegalStateException("Duplicate screen registration for " + type);
            }
        }
    }

    /**
     * The server opened menu {@code containerId} of {@code type} for this client's player: the
     * client makes its copy of the menu, makes it the player's open menu and shows its screen.
     * Returns the screen, or null when there is no player or no screen for the type.
     */
    @Nullable
    public static <T extends AbstractContainerMenu> Screen create(MenuType<T> type, Minecraft minecraft,
                                                                  int containerId, Component title) {
        ScreenConstructor<T, ?> factory = getConstructor(type);
        LocalPlayer player = minecraft.player;
        if (factory == null) {
            // The game logs this as a warning through its logger, not to standard output.
            System.out.println("[client] no screen registered for menu type " + type);
            return null;
        }
        // A missing player gives null here; the game reads the player's inventory with no such
        // check.
        if (player == null) {
            return null;
        }
        T menu = type.create(containerId, player.getInventory());
        Screen screen = factory.create(menu, player.getInventory(), title);
        player.containerMenu = menu;
        minecraft.gui.setScreen(screen);
        return screen;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private static <T extends AbstractContainerMenu> ScreenConstructor<T, ?> getConstructor(MenuType<T> type) {
        synchronized (SCREENS) {
            return (ScreenConstructor<T, ?>) SCREENS.get(type);
        }
    }
}
