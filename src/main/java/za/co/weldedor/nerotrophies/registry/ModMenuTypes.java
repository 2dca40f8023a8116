/*
 * Registers two menu types for the floor cabinet and the wall cabinet. Both produce CabinetMenu,
 * through different factory methods, so one menu class serves both cabinets. Both use the vanilla
 * feature flag set, so no feature toggle hides them.
 */
package za.co.weldedor.nerotrophies.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;

import za.co.weldedor.nerolandcore.registry.RegistrationProvider;
import za.co.weldedor.nerolandcore.registry.RegistrationProvider.RegistryEntry;
import za.co.weldedor.nerotrophies.menu.CabinetMenu;

public final class ModMenuTypes {
    public static final RegistrationProvider<MenuType<?>> MENUS =
            RegistrationProvider.get(Registries.MENU, "nerotrophies");

    public static final RegistryEntry<MenuType<CabinetMenu>> TROPHY_CABINET =
            MENUS.register(TrophyIds.TROPHY_CABINET, id ->
                    new MenuType<>(CabinetMenu::floor, FeatureFlags.VANILLA_SET));

    /**
     * Reuses the WALL_CABINET name also used by the block and block entity; names only need to be
     * unique within one registry.
     */
    public static final RegistryEntry<MenuType<CabinetMenu>> WALL_CABINET =
            MENUS.register(TrophyIds.WALL_CABINET, id ->
                    new MenuType<>(CabinetMenu::wall, FeatureFlags.VANILLA_SET));

    private ModMenuTypes() {
    }

    public static void init() {
    }
}
