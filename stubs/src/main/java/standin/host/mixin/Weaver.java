// Stand-in for the loader's mixin start: boots sponge-mixin, adds the mods' mixin configs and gives
// the class loaders that weave them.
package standin.host.mixin;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Weaver {
    private static HostClassLoader loader;
    private static IMixinTransformer transformer;
    private static final Set<String> CONFIGS = new HashSet<>();

    private Weaver() {
    }

    /** The weaving class loader for these mixin configs; made once per JVM. */
    public static synchronized ClassLoader loader(List<String> mixinConfigs) {
        if (loader == null) {
            loader = new HostClassLoader(Weaver.class.getClassLoader(), transformer(mixinConfigs));
        }
        return loader;
    }

    /**
     * A new weaving class loader of its own, with these mixin configs: its game, stub and mod
     * classes, and so their static state, are apart from every other loader's.
     */
    public static synchronized ClassLoader isolated(List<String> mixinConfigs) {
        return new HostClassLoader(Weaver.class.getClassLoader(), transformer(mixinConfigs));
    }

    /** The one mixin transformer of the JVM, with every config asked for so far. */
    private static IMixinTransformer transformer(List<String> mixinConfigs) {
        if (transformer == null) {
            MixinBootstrap.init();
            add(mixinConfigs);
            HostMixinService.gotoPhase(MixinEnvironment.Phase.DEFAULT);
            HostMixinService service = (HostMixinService) MixinService.getService();
            transformer = service.createTransformer();
        } else {
            add(mixinConfigs);
        }
        return transformer;
    }

    private static void add(List<String> mixinConfigs) {
        for (String config : mixinConfigs) {
            if (CONFIGS.add(config)) {
                Mixins.addConfiguration(config);
            }
        }
    }
}
