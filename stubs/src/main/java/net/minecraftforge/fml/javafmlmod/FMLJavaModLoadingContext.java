// Stand-in for Forge's FMLJavaModLoadingContext: what FML hands a mod's @Mod constructor: its mod bus group.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.bus.BusGroup;

public final class FMLJavaModLoadingContext {
    private final BusGroup modBusGroup;

    public FMLJavaModLoadingContext(BusGroup modBusGroup) {
        this.modBusGroup = modBusGroup;
    }

    /** The mod's own bus group: its lifecycle and registration events fire here. */
    public BusGroup getModBusGroup() {
        return modBusGroup;
    }
}
