/*
 * Wraps a host started inside one loader's isolated class loader and gives tests a small
 * reflective API to drive it. start boots the loader and opens a fresh world. host, call,
 * callStatic, field, registered and id all end in invoke or a public field read, because the
 * test's own loader cannot reference the isolated classes directly. invoke picks methods by name
 * and by the runtime classes of the arguments. Class names are resolved through the stored loader,
 * so a name always gives the isolated copy of that class.
 */
package za.co.weldedor.nerotrophies.forge;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.UUID;

import standin.host.Launcher;
import za.co.weldedor.nerotrophies.TestWorlds;

/**
 * The stand-in host started as one loader starts the mod, in that loader's own class loader, on a
 * fresh world with Dev joined; everything in it is reached by reflection.
 */
public final class IsolatedHost {
    /**
     * Kept so that callStatic and field resolve class names to the isolated copies, not to the
     * test loader's classes.
     */
    private final ClassLoader loader;
    /**
     * The host object from the isolated loader, reached only through host(...).
     */
    private final Object host;

    private IsolatedHost(final ClassLoader loader, final Object host) {
        this.loader = loader;
        this.host = host;
    }

    /** Boots the loader once per JVM in its class loader, then starts a server on a new world. */
    public static IsolatedHost start(final String loaderName) throws Exception {
        final ClassLoader loader = Launcher.isolatedLoader(loaderName);
        final Class<?> hostClass = Class.forName("standin.host.Host", true, loader);
        hostClass.getMethod("boot", String.class, Path.class).invoke(null, loaderName, TestWorlds.GAME);
        final Object host = hostClass.getMethod("start", Path.class)
                .invoke(null, TestWorlds.GAME.resolve("worlds").resolve(UUID.randomUUID().toString()));
        return new IsolatedHost(loader, host);
    }

    /** Calls the host's method, e.g. {@code run}, {@code tick}, {@code player}, {@code stop}. */
    public Object host(final String method, final Object... args) throws Exception {
        return call(host, method, args);
    }

    /** Calls a public method of {@code target}. */
    public Object call(final Object target, final String method, final Object... args) throws Exception {
        return invoke(target.getClass(), target, method, args);
    }

    /** Calls a public static method of the class named, as the isolated loader has it. */
    public Object callStatic(final String className, final String method, final Object... args) throws Exception {
        return invoke(Class.forName(className, true, loader), null, method, args);
    }

    /** A public field: static when {@code target} is a class name, else of {@code target}. */
    public Object field(final Object target, final String name) throws Exception {
        if (target instanceof String className) {
            return Class.forName(className, true, loader).getField(name).get(null);
        }
        // A String target is always taken as a class name, so this branch never reads a field off
        // a String value.
        return target.getClass().getField(name).get(target);
    }

    /** The value of the mod's registry entry {@code field} of {@code registry.<holder>}, e.g. ModBlocks. */
    public Object registered(final String holder, final String field) throws Exception {
        // For example, registered("ModBlocks", "TROPHY_CABINET") reads the static field
        // ModBlocks.TROPHY_CABINET and then calls get on its value.
        return call(field("za.co.weldedor.nerotrophies.registry." + holder, field), "get");
    }

    /** The id {@code nerotrophies:<path>}. */
    public Object id(final String path) throws Exception {
        return callStatic("net.minecraft.resources.Identifier", "fromNamespaceAndPath", "nerotrophies", path);
    }

    private static Object invoke(final Class<?> type, final Object target, final String name, final Object... args)
            throws Exception {
        // getMethods includes inherited public methods. The first one whose name and arguments fit
        // is called, and when several overloads fit, the order getMethods returns decides, which
        // is unspecified.
        for (final Method method : type.getMethods()) {
            if (method.getName().equals(name) && fits(method.getParameterTypes(), args)) {
                // A public method declared in a non-public class still needs setAccessible before
                // it can be invoked from outside that class's package.
                method.setAccessible(true);
                try {
                    return method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    // The target's own exception is rethrown unwrapped, so tests see the same
                    // failure a direct call would give. Any other cause is thrown as an Error.
                    if (e.getCause() instanceof Exception cause) {
                        throw cause;
                    }
                    throw (Error) e.getCause();
                }
            }
        }
        // Reached when no public method has this name, or when none of them accepts the arguments
        // given.
        throw new NoSuchMethodException(type.getName() + "." + name);
    }

    private static boolean fits(final Class<?>[] types, final Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A primitive parameter is compared by its wrapper type, so int becomes Integer and a
            // boxed 7 fits it. A null argument is taken to fit any parameter type.
            final Class<?> type = MethodType.methodType(types[i]).wrap().returnType();
            if (args[i] != null && !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
