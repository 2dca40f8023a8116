// Stand-in for the loader's class loading: game and mod classes are defined here, child-first, after
// passing through the active mixin transformer; libraries and the mixin runtime come from the parent.
package standin.host.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class HostClassLoader extends ClassLoader {
    private static final List<String> WOVEN = List.of("net.minecraft.", "com.mojang.", "net.fabricmc.",
            "net.minecraftforge.", "net.neoforged.", "za.co.weldedor.", "standin.host.");
    private static final List<String> SHARED = List.of("standin.host.mixin.", "standin.host.Launcher",
            "net.neoforged.bus.");

    static {
        registerAsParallelCapable();
    }

    private final IMixinTransformer transformer;

    public HostClassLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("host", parent);
        this.transformer = transformer;
    }

    static boolean woven(String name) {
        return WOVEN.stream().anyMatch(name::startsWith) && SHARED.stream().noneMatch(name::startsWith);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!woven(name)) {
            return super.loadClass(name, resolve);
        }
        // Unlike ClassLoader's default loadClass, which asks the parent first, a woven name is
        // defined here from the parent's bytes, so each such loader holds its own copy of the
        // class.
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes = read(getParent(), name);
                if (bytes == null) {
                    throw new ClassNotFoundException(name);
                }
                bytes = transformer.transformClassBytes(name, name, bytes);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    /** The class file's bytes as the parent holds them, or null. */
    static byte[] read(ClassLoader loader, String name) {
        try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}
