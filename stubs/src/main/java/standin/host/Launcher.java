// Stand-in for the loader's launcher: weaves the mod's mixins and runs the host in the weaving class
// loader, so game and mod classes load woven.
package standin.host;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.host.mixin.Weaver;

public final class Launcher {
    private static final Map<String, ClassLoader> ISOLATED = new HashMap<>();

    private Launcher() {
    }

    /** The class loader in which game and mod classes are woven with the mod's mixin configs. */
    @SuppressWarnings("unchecked")
    public static ClassLoader wovenLoader() throws ReflectiveOperationException {
        List<String> configs = (List<String>) Class.forName("standin.host.Host", false, Launcher.class.getClassLoader())
                .getMethod("mixinConfigs").invoke(null);
        return Weaver.loader(configs);
    }

    /**
     * A weaving class loader of the named loader's own ({@code fabric}, {@code forge} or
     * {@code neoforge}), made once per JVM: its {@code Host}, game, stub and mod classes are apart
     * from every other class loader's, so it can boot that loader beside the others.
     */
    public static synchronized ClassLoader isolatedLoader(String loader) throws ReflectiveOperationException {
        ClassLoader isolated = ISOLATED.get(loader);
        if (isolated == null) {
            isolated = Weaver.isolated(mixinConfigs(loader));
            ISOLATED.put(loader, isolated);
        }
        return isolated;
    }

    /** The mixin configs the named loader's metadata of the mod names. */
    @SuppressWarnings("unchecked")
    private static List<String> mixinConfigs(String loader) throws ReflectiveOperationException {
        try {
            return (List<String>) Class.forName("standin.host.Host", false, Launcher.class.getClassLoader())
                    .getMethod("mixinConfigs", String.class).invoke(null, loader);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            throw e;
        }
    }

    /** {@code [fabric|forge|neoforge] <world folder>}: that loader's mixin configs are woven. */
    public static void main(String[] args) throws Throwable {
        ClassLoader loader = Weaver.loader(mixinConfigs(args.length > 1 ? args[0] : "fabric"));
        Thread.currentThread().setContextClassLoader(loader);
        try {
            Class.forName("standin.host.Host", true, loader).getMethod("main", String[].class)
                    .invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
