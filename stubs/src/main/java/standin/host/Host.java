// Stand-in for Minecraft and its loader at start: loads the mod from its metadata, starts a server on
// a world folder with one player joined from the one client, ticks only when asked, and runs console
// lines as that player.
package standin.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class Host {
    /** The one player of the world; the same id at every start. */
    public static final String PLAYER_NAME = "Dev";

    private static String loader;
    /** The running loader's events; Fabric's until another loader boots. */
    private static LoaderEvents events = fabricEvents();

    private final MinecraftServer server;
    private final ServerPlayer player;
    /** The client's block-entity renderers, made from the registered providers when first drawn. */
    private final BlockEntityRenderDispatcher blockEntityRenderers = new BlockEntityRenderDispatcher();

    private Host(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /**
     * Loads the mod once, as the named loader ({@code fabric}, {@code forge} or {@code neoforge})
     * does: its metadata, then its entry points. The loaders' state is global to the class loader,
     * so one class loader boots one loader (see {@link Launcher#isolatedLoader}).
     */
    public static synchronized void boot(String loaderName, Path gameDir) {
        if (loader != null) {
            return;
        }
        switch (loaderName) {
            case "fabric" -> {
                loader = loaderName;
                bootFabric(gameDir);
            }
            case "forge" -> {
                loader = loaderName;
                events = ForgeStart.boot(gameDir);
            }
            case "neoforge" -> {
                loader = loaderName;
                events = NeoForgeStart.boot(gameDir);
            }
            default -> throw new IllegalArgumentException("Unknown loader: " + loaderName);
        }
    }

    private static void bootFabric(Path gameDir) {
        JsonObject meta = metadata("fabric.mod.json");
        FabricLoader.getInstance().setGameDir(gameDir);
        FabricLoader.getInstance().addMod(meta.get("id").getAsString(), meta.get("version").getAsString());
        // Each entry must be a plain class name with a no-argument constructor. Fabric also
        // accepts entry objects with an adapter, and references to a static field or method; both
        // fail here, the first when getAsString meets an object.
        for (JsonElement entry : meta.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            ((ModInitializer) create(entry.getAsString())).onInitialize();
        }
        // One JVM holds the one client too, so its entry points follow, as on a Fabric client.
        for (JsonElement entry : meta.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) create(entry.getAsString())).onInitializeClient();
        }
    }

    /** The mixin configs the mod's metadata names. */
    public static List<String> mixinConfigs() {
        List<String> out = new ArrayList<>();
        // Each element must be a string. Fabric also accepts an object giving a config and an
        // environment, which makes getAsString throw here.
        metadata("fabric.mod.json").getAsJsonArray("mixins").forEach(e -> out.add(e.getAsString()));
        return out;
    }

    /** The mixin configs the named loader's metadata of the mod names. */
    public static List<String> mixinConfigs(String loaderName) {
        return switch (loaderName) {
            case "fabric" -> mixinConfigs();
            case "forge" -> ForgeStart.mixinConfigs();
            case "neoforge" -> NeoForgeStart.mixinConfigs();
            default -> throw new IllegalArgumentException("Unknown loader: " + loaderName);
        };
    }

    /** Starts a server on the world folder, registers the commands and joins the player. */
    public static Host start(Path world) {
        MinecraftServer server = new MinecraftServer(world);
        events.registerCommands(server.getCommands().getDispatcher());
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER_NAME).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(id, PLAYER_NAME));
        // The player always gets permission level 4 and always stands at (0.5, 64, 0.5). In the
        // game, the position comes from the world's spawn, and operator rights come from the
        // server's settings.
        player.setPermissionLevel(4);
        player.setPos(0.5, 64, 0.5);
        Minecraft.getInstance().joinLocalServer(player);
        return new Host(server, player);
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer player() {
        return player;
    }

    /**
     * Runs ticks: queued tasks, the server's tick and the loader's tick event, then the client's tick:
     * its tasks, screen, level and particles between the loader's client tick events.
     */
    public void tick(int ticks) {
        Minecraft mc = Minecraft.getInstance();
        for (int i = 0; i < ticks; i++) {
            server.runAllTasks();
            server.tickServer();
            events.serverTicked(server);
            events.clientTickStarts(mc);
            mc.runAllTasks();
            mc.gui.tick();
            if (mc.level != null) {
                mc.level.tickBlockEntities();
            }
            mc.particleEngine.tick();
            events.clientTicked(mc);
        }
    }

    /** One frame the client drew, as recorded: the level's block entities, then the HUD and the screen. */
    public record Frame(SubmitNodeStorage level, GuiGraphicsExtractor gui) {
    }

    /**
     * Draws one client frame with the mouse at (mouseX, mouseY): the block entities of the client's
     * level seen from the player's eyes, then the HUD layers and the open screen over them.
     */
    public Frame frame(int mouseX, int mouseY) {
        Minecraft mc = Minecraft.getInstance();
        SubmitNodeStorage level = new SubmitNodeStorage();
        if (mc.level != null && mc.player != null) {
            CameraRenderState camera = new CameraRenderState();
            camera.setPosition(mc.player.getEyePosition());
            // The partial tick is always 0, so what the renderers draw sits at the last tick's
            // state, with none of the in-between interpolation the game's frames apply.
            blockEntityRenderers.submitAll(mc.level, camera, 0.0F, level);
        }
        return new Frame(level, mc.gui.extractFrame(mouseX, mouseY, 0.0F));
    }

    /** Runs a command line as the player; what the command sends is printed. */
    public int run(String command) {
        int result = server.getCommands().performPrefixedCommand(CommandSourceStack.forPlayer(player), command);
        // Both sides' queued tasks run as soon as the command returns, so what it schedules takes
        // effect before run returns, not on a later tick as in the game.
        server.runAllTasks();
        Minecraft.getInstance().runAllTasks();
        return result;
    }

    /** Leaves, saves the world and tells the mod the server has stopped. */
    public void stop() {
        Minecraft.getInstance().disconnect();
        server.runAllTasks();
        server.saveAll();
        events.serverStopped(server);
    }

    /**
     * The console: {@code [fabric|forge|neoforge] <world folder>}, then lines from standard input: {@code /command},
     * {@code tick N}, {@code stop}. The end of the input stops too.
     */
    public static void main(String[] args) throws IOException {
        String loaderName = args.length > 1 ? args[0] : "fabric";
        Path world = Path.of(args.length > 1 ? args[1] : args.length == 1 ? args[0] : "run/world").toAbsolutePath();
        boot(loaderName, world.getParent());
        Host host = start(world);
        System.out.println("[host] " + loaderName + " server started on " + world + " with " + PLAYER_NAME);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.strip();
            if (line.equals("stop")) {
                break;
            } else if (line.startsWith("/")) {
                System.out.println("> " + line);
                host.run(line);
            } else if (line.startsWith("tick")) {
                int n = line.length() > 4 ? Integer.parseInt(line.substring(4).strip()) : 1;
                host.tick(n);
                System.out.println("[host] ticked " + n);
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                System.out.println("[host] unknown line: " + line);
            }
        }
        host.stop();
        System.out.println("[host] stopped");
    }

    /** Fabric's events, fired through each event's invoker. */
    private static LoaderEvents fabricEvents() {
        return new LoaderEvents() {
            @Override
            public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
                CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() { },
                        Commands.CommandSelection.INTEGRATED);
            }

            @Override
            public void serverTicked(MinecraftServer server) {
                ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            }

            @Override
            public void clientTickStarts(Minecraft client) {
                ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
            }

            @Override
            public void clientTicked(Minecraft client) {
                ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            }

            @Override
            public void serverStopped(MinecraftServer server) {
                ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
            }
        };
    }

    private static JsonObject metadata(String file) {
        try (InputStream in = Host.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) {
                throw new IllegalStateException("No " + file + " on the class path");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Object create(String className) {
        try {
            return Class.forName(className, true, Host.class.getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entry point " + className, e);
        }
    }

    /** Creates a Forge or NeoForge @Mod class through its constructor taking {@code types}. */
    static Object construct(String className, Class<?>[] types, Object[] args) {
        Class<?> type;
        try {
            type = Class.forName(className, true, Host.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Cannot load mod class " + className, e);
        }
        try {
            return type.getConstructor(types).newInstance(args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            throw new IllegalStateException("Mod class " + className + " failed to construct", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create mod class " + className, e);
        }
    }
}
