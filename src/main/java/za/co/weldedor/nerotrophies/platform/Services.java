/*
 * Picks the running loader's PlatformInfo and NetworkPlatform from ServiceLoader providers when
 * the class initialises. PLATFORM is declared before NETWORK, so its initialiser has already run
 * when network(PLATFORM) reads it; declared the other way round, network() would get null.
 * platform() asks each provider in turn whether this mod is loaded and keeps the first yes.
 * network() then keeps the NetworkPlatform whose class sits in exactly that provider's package.
 * Both walk providers(), which skips entries ServiceLoader cannot configure.
 */
package za.co.weldedor.nerotrophies.platform;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import za.co.weldedor.nerotrophies.NeroTrophiesCommon;

/**
 * The running loader's services, looked up once through {@link ServiceLoader}.
 *
 * <p>Each loader lists its implementations in {@code META-INF/services}. Every loader's classes may
 * be on the class path at once, so presence says nothing: the running loader is the one whose
 * {@link PlatformInfo} reports this mod as loaded, since only the loader that loaded the mod knows
 * it. Its {@link NetworkPlatform} is the one declared in the same package. Nothing here names a
 * loader's class.
 */
public final class Services {
    /** The running loader's environment facts. */
    public static final PlatformInfo PLATFORM = platform();

    /** The running loader's networking. */
    public static final NetworkPlatform NETWORK = network(PLATFORM);

    private Services() {}

    /**
     * Runs the lookup (it happens as this class initialises) and logs the result. Fails if no
     * loader reports the mod as loaded.
     */
    public static void init() {
        // Reading the fields forces class initialisation, so if platform() or network() throws,
        // the failure surfaces here as an ExceptionInInitializerError, and any later use of the
        // class fails with NoClassDefFoundError.
        NeroTrophiesCommon.LOGGER.info("[NeroTrophies] platform: {} (network: {})",
                PLATFORM.getPlatformName(), NETWORK.getClass().getSimpleName());
    }

    private static PlatformInfo platform() {
        List<String> offered = new ArrayList<>();
        for (ServiceLoader.Provider<PlatformInfo> provider : providers(PlatformInfo.class)) {
            PlatformInfo info;
            try {
                // get() is the first point a provider class is instantiated, so a loader whose API
                // is absent fails here or in isModLoaded, both inside the try.
                info = provider.get();
                offered.add(info.getPlatformName());
                if (info.isModLoaded(NeroTrophiesCommon.MOD_ID)) {
                    return info;
                }
            } catch (RuntimeException | LinkageError e) {
                // A loader that is not running may be unable to answer at all.
                offered.add(provider.type().getName() + " (" + e + ")");
            }
        }
        // offered holds every platform name that answered no and every provider that failed with
        // its error, so the message shows everything that was tried.
        throw new IllegalStateException("No running loader has loaded " + NeroTrophiesCommon.MOD_ID
                + "; platforms offered: " + offered);
    }

    private static NetworkPlatform network(PlatformInfo platform) {
        String loaderPackage = platform.getClass().getPackageName();
        for (ServiceLoader.Provider<NetworkPlatform> provider : providers(NetworkPlatform.class)) {
            // The packages must be equal, so a provider in a subpackage of the platform's package
            // does not match.
            if (provider.type().getPackageName().equals(loaderPackage)) {
                // Unlike in platform(), a failure from this get() is not caught and propagates out
                // of class initialisation.
                return provider.get();
            }
        }
        throw new IllegalStateException("No NetworkPlatform is declared in " + loaderPackage);
    }

    /** Every declared provider whose class can be found; the class is not yet initialised. */
    private static <S> List<ServiceLoader.Provider<S>> providers(Class<S> service) {
        List<ServiceLoader.Provider<S>> found = new ArrayList<>();
        // The class loader that loaded this mod, not the thread's, so the providers match its types.
        var iterator = ServiceLoader.load(service, Services.class.getClassLoader()).stream().iterator();
        while (true) {
            try {
                // hasNext and next can both throw ServiceConfigurationError for a broken entry;
                // catching inside the loop lets the walk go on to the next entry instead of ending
                // the lookup.
                if (!iterator.hasNext()) {
                    return found;
                }
                found.add(iterator.next());
            } catch (ServiceConfigurationError e) {
                NeroTrophiesCommon.LOGGER.warn("[NeroTrophies] skipped a {} provider: {}",
                        service.getSimpleName(), e.getMessage());
            }
        }
    }
}
