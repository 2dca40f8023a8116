// Stand-in for the loader's mixin start: boots sponge-mixin, adds the mods' mixin configs and gives
// the class loader that weaves them.
package standin.host.mixin;

import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

public final class Weaver {
    private static HostClassLoader loader;

    private Weaver() {
    }

    /** The weaving class loader for these mixin configs; made once per JVM. */
    public static synchronized ClassLoader loader(List<String> mixinConfigs) {
        if (loader == null) {
            MixinBootstrap.init();
            mixinConfigs.forEach(Mixins::addConfiguration);
            HostMixinService.gotoPhase(MixinEnvironment.Phase.DEFAULT);
            HostMixinService service = (HostMixinService) MixinService.getService();
            loader = new HostClassLoader(Weaver.class.getClassLoader(), service.createTransformer());
        }
        return loader;
    }
}
