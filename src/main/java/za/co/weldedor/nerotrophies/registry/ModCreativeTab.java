/*
 * Defines the mod's only creative tab and the list of entries it shows. Other registries call
 * add() with suppliers, and the tab's displayItems lambda resolves each supplier when the contents
 * are built, in insertion order. CONTENTS is declared before NEROTROPHIES, so the list already
 * exists when the tab's lambda captures it.
 */
package za.co.weldedor.nerotrophies.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import za.co.weldedor.nerolandcore.registry.RegistrationProvider;
import za.co.weldedor.nerolandcore.registry.RegistrationProvider.RegistryEntry;
import za.co.weldedor.nerotrophies.NeroTrophiesCommon;

public final class ModCreativeTab {
    public static final RegistrationProvider<CreativeModeTab> TABS =
            RegistrationProvider.get(Registries.CREATIVE_MODE_TAB, "nerotrophies");

    /**
     * Holds suppliers rather than items, so entries can be queued before their registry objects
     * are resolved.
     */
    private static final List<Supplier<? extends ItemLike>> CONTENTS = new ArrayList<>();

    public static final RegistryEntry<CreativeModeTab> NEROTROPHIES = TABS.register(
            "nerotrophies",
            id -> CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
                    .title(Component.translatable("itemGroup.nerotrophies"))
                    .icon(() -> new ItemStack(ModItems.TROPHY_BOOK.get()))
                    .displayItems((parameters, output) ->
                            CONTENTS.forEach(item -> output.accept(item.get())))
                    .build());

    private ModCreativeTab() {
    }

    /**
     * Only entries added before the tab builds its contents appear; ModItems.init() is where this
     * is called.
     */
    public static void add(Supplier<? extends ItemLike> item) {
        CONTENTS.add(item);
    }

    /**
     * Only logs how many entries have been queued so far, so the count depends on whether
     * ModItems.init() has already run.
     */
    public static void init() {
        NeroTrophiesCommon.LOGGER.debug("[NeroTrophies] creative tab registered ({} item(s))",
                CONTENTS.size());
    }
}
