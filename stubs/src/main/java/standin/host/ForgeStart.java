// Stand-in for Forge's FML at start: reads META-INF/mods.toml, creates each mod's @Mod class with its loading context, fires the registration and client events, then the game's events on their buses.
package standin.host;

import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;
import za.co.weldedor.nerolandcore.registry.RegistrationProvider;

final class ForgeStart implements LoaderEvents {
    static final String METADATA = "META-INF/mods.toml";
    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod;";

    private ForgeStart() {
    }

    static List<String> mixinConfigs() {
        return Toml.tables(Toml.read(METADATA), "mixins").stream().map(m -> Toml.string(m, "config")).toList();
    }

    /** Loads the mods of mods.toml as Forge's client does; gives the events the host fires next. */
    static LoaderEvents boot(Path gameDir) {
        Map<String, Object> meta = Toml.read(METADATA);
        if (!"javafml".equals(Toml.string(meta, "modLoader"))) {
            throw new IllegalStateException(METADATA + " names loader " + meta.get("modLoader") + ", not javafml");
        }
        FMLPaths.loadAbsolutePaths(gameDir);
        // One JVM holds the one client too, so this is a client.
        FMLEnvironment.dist = Dist.CLIENT;
        RegistrationProvider.registerOnEvents();

        List<ModContainer> containers = new ArrayList<>();
        for (Map<String, Object> mod : Toml.tables(meta, "mods")) {
            containers.add(ModList.get().addMod(Toml.string(mod, "modId"), Toml.string(mod, "version")));
        }
        List<BusGroup> modBuses = new ArrayList<>();
        for (ModContainer container : containers) {
            BusGroup modBus = BusGroup.create(container.getModId());
            String entry = ModScan.modClass(ForgeStart.class.getClassLoader(), METADATA, MOD_ANNOTATION,
                    container.getModId());
            Host.construct(entry, new Class<?>[] {FMLJavaModLoadingContext.class},
                    new Object[] {new FMLJavaModLoadingContext(modBus)});
            modBuses.add(modBus);
        }

        // Only the registries listed in REGISTRIES get a RegisterEvent here, each posted to every
        // mod's bus before the next registry starts. Forge fires one for every registry, so
        // entries for any other registry are never added.
        for (ResourceKey<? extends Registry<?>> registry : REGISTRIES) {
            for (BusGroup modBus : modBuses) {
                RegisterEvent.getBus(modBus).post(new RegisterEvent(registry));
            }
        }

        // Only FMLClientSetupEvent reaches the mod buses. Forge posts FMLCommonSetupEvent to every
        // mod bus before it, so a listener for common setup never runs here.
        Minecraft mc = Minecraft.getInstance();
        for (BusGroup modBus : modBuses) {
            FMLClientSetupEvent.getBus(modBus).post(new FMLClientSetupEvent(mc));
        }
        // The work the setup queued, on the client's main thread.
        mc.runAllTasks();
        RegisterKeyMappingsEvent.BUS.post(new RegisterKeyMappingsEvent(mc.options));
        EntityRenderersEvent.RegisterRenderers.BUS.post(new EntityRenderersEvent.RegisterRenderers());
        RegisterColorHandlersEvent.Block.BUS.post(new RegisterColorHandlersEvent.Block(mc.getBlockColors()));
        RegisterParticleProvidersEvent.BUS.post(new RegisterParticleProvidersEvent(mc.particleEngine));
        ClientPacketListener.addHook(new ClientPacketListener.Hook() {
            @Override
            public void disconnected(ClientPacketListener listener) {
                ClientPlayerNetworkEvent.LoggingOut.BUS.post(
                        new ClientPlayerNetworkEvent.LoggingOut(listener.getConnection()));
            }
        });
        return new ForgeStart();
    }

    @Override
    public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        RegisterCommandsEvent.BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    @Override
    public void serverTicked(MinecraftServer server) {
        TickEvent.ServerTickEvent.Post.BUS.post(new TickEvent.ServerTickEvent.Post(server));
    }

    @Override
    public void clientTickStarts(Minecraft client) {
    }

    @Override
    public void clientTicked(Minecraft client) {
        TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
    }

    @Override
    public void serverStopped(MinecraftServer server) {
        ServerStoppedEvent.BUS.post(new ServerStoppedEvent(server));
    }
}
