// Stand-in for Forge's ModContainer: one loaded mod and its metadata.
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

public class ModContainer {
    private final IModInfo info;

    public ModContainer(IModInfo info) {
        this.info = info;
    }

    public String getModId() {
        return info.getModId();
    }

    public IModInfo getModInfo() {
        return info;
    }
}
