// Stand-in for the loader's launcher: weaves the mod's mixins and runs the host in the weaving class
// loader, so game and mod classes load woven.
package standin.host;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import standin.host.mixin.Weaver;

public final class Launcher {
    private Launcher() {
    }

    /** The class loader in which game and mod classes are woven with the mod's mixin configs. */
    @SuppressWarnings("unchecked")
    public static ClassLoader wovenLoader() throws ReflectiveOperationException {
        List<String> configs = (List<String>) Class.forName("standin.host.Host", false, Launcher.class.getClassLoader())
                .getMethod("mixinConfigs").invoke(null);
        return Weaver.loader(configs);
    }

    public static void main(String[] args) throws Throwable {
        ClassLoader loader = wovenLoader();
        Thread.currentThread().setContextClassLoader(loader);
        try {
            Class.forName("standin.host.Host", true, loader).getMethod("main", String[].class)
                    .invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
