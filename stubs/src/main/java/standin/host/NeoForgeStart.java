// Stand-in for NeoForge's FML at start: reads META-INF/neoforge.mods.toml, creates each mod's @Mod class with its bus and container, fires the registration, payload and client events on the mod buses, then the game's events on NeoForge.EVENT_BUS.
package standin.host;

import com.mojang.brigadier.CommandDispatcher;

import java.lang.reflect.Constructor;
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
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import za.co.weldedor.nerolandcore.registry.RegistrationProvider;

final class NeoForgeStart implements LoaderEvents {
    static final String METADATA = "META-INF/neoforge.mods.toml";
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";

    private NeoForgeStart() {
    }

    static List<String> mixinConfigs() {
        return Toml.tables(Toml.read(METADATA), "mixins").stream().map(m -> Toml.string(m, "config")).toList();
    }

    /** Loads the mods of neoforge.mods.toml as NeoForge's client does; gives the events the host fires next. */
    static LoaderEvents boot(Path gameDir) {
        Map<String, Object> meta = Toml.read(METADATA);
        if (!"javafml".equals(Toml.string(meta, "modLoader"))) {
            throw new IllegalStateException(METADATA + " names loader " + meta.get("modLoader") + ", not javafml");
        }
        // The bus library logs through log4j's API; without a log4j backend its own simple logger.
        if (System.getProperty("log4j2.loggerContextFactory") == null) {
            System.setProperty("log4j2.loggerContextFactory",
                    "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        }
        FMLPaths.loadAbsolutePaths(gameDir);
        // One JVM holds the one client too, so this is a client.
        FMLEnvironment.setup(Dist.CLIENT, true);
        RegistrationProvider.registerOnEvents();

        List<ModContainer> containers = new ArrayList<>();
        for (Map<String, Object> mod : Toml.tables(meta, "mods")) {
            containers.add(ModList.get().addMod(Toml.string(mod, "modId"), Toml.string(mod, "version")));
        }
        for (ModContainer container : containers) {
            String entry = ModScan.modClass(NeoForgeStart.class.getClassLoader(), METADATA, MOD_ANNOTATION,
                    container.getModId());
            construct(entry, container);
        }

        for (ResourceKey<? extends Registry<?>> registry : REGISTRIES) {
            for (ModContainer container : containers) {
                container.getEventBus().post(new RegisterEvent(registry));
            }
        }
        for (ModContainer container : containers) {
            container.getEventBus().post(new RegisterPayloadHandlersEvent());
        }

        Minecraft mc = Minecraft.getInstance();
        // No FMLCommonSetupEvent or FMLClientSetupEvent is posted on the mod buses in this stub,
        // unlike NeoForge, which posts both while it loads mods.
        for (ModContainer container : containers) {
            IEventBus modBus = container.getEventBus();
            modBus.post(new RegisterKeyMappingsEvent(mc.options));
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new RegisterMenuScreensEvent());
            modBus.post(new RegisterColorHandlersEvent.Block(mc.getBlockColors()));
            modBus.post(new RegisterParticleProvidersEvent(mc.particleEngine));
        }
        ClientPacketListener.addHook(new ClientPacketListener.Hook() {
            @Override
            public void disconnected(ClientPacketListener listener) {
                // Only LoggingOut is posted, when the connection drops; NeoForge also posts
                // ClientPlayerNetworkEvent.LoggingIn and Clone, which nothing in this class fires.
                NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(listener.getConnection()));
            }
        });
        return new NeoForgeStart();
    }

    /** Through its one public constructor, each parameter of which is the mod's bus, container or the side. */
    private static void construct(String className, ModContainer container) {
        Class<?> type;
        try {
            type = Class.forName(className, false, NeoForgeStart.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Cannot load mod class " + className, e);
        }
        Constructor<?>[] constructors = type.getConstructors();
        if (constructors.length != 1) {
            throw new IllegalStateException(className + " needs exactly one public constructor");
        }
        Class<?>[] types = constructors[0].getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == IEventBus.class) {
                args[i] = container.getEventBus();
            } else if (types[i] == ModContainer.class) {
                args[i] = container;
            } else if (types[i] == Dist.class) {
                args[i] = FMLEnvironment.getDist();
            } else {
                throw new IllegalStateException(className + "'s constructor takes a " + types[i].getName()
                        + ", which FML cannot give");
            }
        }
        Host.construct(className, types, args);
    }

    @Override
    public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    @Override
    public void serverTicked(MinecraftServer server) {
        // Only ServerTickEvent.Post is posted; NeoForge also posts ServerTickEvent.Pre as each
        // server tick starts, which this class never does.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
    }

    /**
     * Empty in this stub, so no ClientTickEvent.Pre reaches NeoForge.EVENT_BUS, though NeoForge
     * posts one as each client tick starts.
     */
    @Override
    public void clientTickStarts(Minecraft client) {
    }

    @Override
    public void clientTicked(Minecraft client) {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    @Override
    public void serverStopped(MinecraftServer server) {
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }
}
