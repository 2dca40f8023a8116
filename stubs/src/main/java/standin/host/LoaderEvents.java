// Stand-in for what a loader adds to the game's moments the host drives: its command, tick and stop events.
package standin.host;

import com.mojang.brigadier.CommandDispatcher;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;

interface LoaderEvents {
    /** The order a loader fills the registries in at start: components and blocks before what uses them. */
    List<ResourceKey<? extends Registry<?>>> REGISTRIES = List.of(Registries.DATA_COMPONENT_TYPE, Registries.BLOCK,
            Registries.ITEM, Registries.PARTICLE_TYPE, Registries.BLOCK_ENTITY_TYPE, Registries.MENU,
            Registries.STAT_TYPE, Registries.CREATIVE_MODE_TAB);

    /** A server builds its command tree. */
    void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher);

    /** After the server's tick. */
    void serverTicked(MinecraftServer server);

    /** Before the client's tick. */
    void clientTickStarts(Minecraft client);

    /** After the client's tick. */
    void clientTicked(Minecraft client);

    /** The server has stopped. */
    void serverStopped(MinecraftServer server);
}
