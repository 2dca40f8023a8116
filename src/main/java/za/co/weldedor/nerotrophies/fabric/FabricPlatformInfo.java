/*
 * Answers the common code's platform questions on Fabric by reading FabricLoader's singleton on
 * each call, and keeps no state of its own.
 */
package za.co.weldedor.nerotrophies.fabric;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;

import za.co.weldedor.nerotrophies.NeroTrophiesCommon;
import za.co.weldedor.nerotrophies.platform.PlatformInfo;

/**
 * Fabric's {@link PlatformInfo}: every answer comes from {@link FabricLoader}. Listed in
 * {@code META-INF/services} for {@code platform.Services}.
 */
public final class FabricPlatformInfo implements PlatformInfo {

    @Override
    public String getPlatformName() {
        return "Fabric";
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        return FabricLoader.getInstance().isDevelopmentEnvironment();
    }

    @Override
    public boolean isClient() {
        // EnvType is the physical side, so a client running its own integrated server still
        // reports true.
        return FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT;
    }

    /**
     * Throws IllegalStateException when no container has MOD_ID, so callers get a version or a
     * failure, never an empty value.
     */
    @Override
    public String getModVersion() {
        // The version written in fabric.mod.json, as Fabric read it.
        return FabricLoader.getInstance().getModContainer(NeroTrophiesCommon.MOD_ID)
                .map(mod -> mod.getMetadata().getVersion().getFriendlyString())
                .orElseThrow(() -> new IllegalStateException(NeroTrophiesCommon.MOD_ID + " is not loaded"));
    }

    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    /**
     * Gives the id of every container Fabric loaded; Stream.toList returns an unmodifiable list.
     */
    @Override
    public List<String> getLoadedModIds() {
        return FabricLoader.getInstance().getAllMods().stream()
                .map(mod -> mod.getMetadata().getId())
                .toList();
    }

    @Override
    public Path getConfigDir() {
        return FabricLoader.getInstance().getConfigDir();
    }
}
