/*
 * Answers the common code's platform questions on Forge by reading FML's static environment and
 * ModList on each call, and keeps no state of its own.
 */
package za.co.weldedor.nerotrophies.forge;

import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.forgespi.language.IModInfo;

import za.co.weldedor.nerotrophies.NeroTrophiesCommon;
import za.co.weldedor.nerotrophies.platform.PlatformInfo;

/**
 * Forge's {@link PlatformInfo}: every answer comes from FML ({@link ModList}, {@link FMLEnvironment},
 * {@link FMLPaths}). Listed in {@code META-INF/services} for {@code platform.Services}.
 */
public final class ForgePlatformInfo implements PlatformInfo {

    @Override
    public String getPlatformName() {
        return "Forge";
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        // FMLEnvironment.production is false in a development run, so the negation reports true
        // there.
        return !FMLEnvironment.production;
    }

    @Override
    public boolean isClient() {
        // dist is the physical side, so a client running its own integrated server still reports
        // true.
        return FMLEnvironment.dist.isClient();
    }

    /**
     * Throws IllegalStateException when ModList has no container for MOD_ID, so callers never get
     * an empty version.
     */
    @Override
    public String getModVersion() {
        // The version written in mods.toml, as FML read it.
        return ModList.get().getModContainerById(NeroTrophiesCommon.MOD_ID)
                .map(mod -> mod.getModInfo().getVersion().toString())
                .orElseThrow(() -> new IllegalStateException(NeroTrophiesCommon.MOD_ID + " is not loaded"));
    }

    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    /**
     * Gives one id for each IModInfo that ModList holds; Stream.toList returns an unmodifiable
     * list.
     */
    @Override
    public List<String> getLoadedModIds() {
        return ModList.get().getMods().stream()
                .map(IModInfo::getModId)
                .toList();
    }

    @Override
    public Path getConfigDir() {
        return FMLPaths.CONFIGDIR.get();
    }
}
