// Stand-in for NeroLandCore's SavedDataRecovery: a saved-data file that does not load is kept aside
// and a fresh state takes its place.
package za.co.weldedor.nerolandcore.data;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SavedDataRecovery {
    private static final Logger LOGGER = LoggerFactory.getLogger("NeroLandCore");

    private SavedDataRecovery() {
    }

    public static <T extends SavedData> T get(ServerLevel level, SavedDataType<T> type, Supplier<T> fresh,
                                              String name) {
        DimensionDataStorage storage = level.getDataStorage();
        try {
            return storage.computeIfAbsent(type);
        } catch (RuntimeException e) {
            Path file = storage.file(type);
            Path aside = file.resolveSibling(file.getFileName() + ".corrupt-" + System.currentTimeMillis());
            try {
                Files.move(file, aside);
                LOGGER.error("[NeroLandCore] saved data {} could not be loaded ({}); kept aside as {}",
                        name, e.getMessage(), aside);
            } catch (IOException moveFailed) {
                LOGGER.error("[NeroLandCore] saved data {} could not be loaded ({}) nor kept aside ({})",
                        name, e.getMessage(), moveFailed.getMessage());
            }
            T replacement = fresh.get();
            storage.set(type, replacement);
            return replacement;
        }
    }
}
