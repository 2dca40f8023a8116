// Stand-in for Minecraft's Commands: the server's command dispatcher and the builder helpers.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import com.mojang.brigadier.context.CommandContext;

import java.util.Locale;
import java.util.function.Predicate;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

/**
 * Registers only a gamemode command and the "advancement grant <player> only <id>" branch, whereas
 * the real Commands builds the full vanilla command tree. Each game mode here is its own literal
 * under gamemode and sets only the running player's mode, while the real command takes a mode
 * argument and an optional target.
 */
public class Commands {
    public static final int LEVEL_GAMEMASTERS = 2;
    public static final int LEVEL_ADMINS = 3;

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Which server the commands are for. */
    public enum CommandSelection {
        ALL,
        DEDICATED,
        INTEGRATED
    }

    /** The server's commands, with the vanilla ones the host's console uses. */
    public Commands() {
        LiteralArgumentBuilder<CommandSourceStack> gamemode = literal("gamemode").requires(hasPermission(LEVEL_GAMEMASTERS));
        for (GameType mode : GameType.values()) {
            String name = mode.name().toLowerCase(Locale.ROOT);
            gamemode.then(literal(name).executes(c -> {
                c.getSource().getPlayerOrException().setGameMode(mode);
                c.getSource().sendSuccess(() -> Component.literal("Set own game mode to " + name), true);
                return 1;
            }));
        }
        dispatcher.register(gamemode);
        dispatcher.register(literal("advancement").requires(hasPermission(LEVEL_GAMEMASTERS))
                .then(literal("grant").then(argument("targets", EntityArgument.player())
                        .then(literal("only").then(argument("advancement", IdentifierArgument.id())
                                .suggests((c, b) -> SharedSuggestionProvider.suggestResource(
                                        c.getSource().getServer().getAdvancements().getAllAdvancements().stream()
                                                .map(AdvancementHolder::id).toList(), b))
                                .executes(Commands::grantAdvancement))))));
    }

    private static int grantAdvancement(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(c, "targets");
        Identifier id = IdentifierArgument.getId(c, "advancement");
        AdvancementHolder holder = c.getSource().getServer().getAdvancements().get(id);
        if (holder == null) {
            c.getSource().sendFailure(Component.literal("Unknown advancement: " + id));
            return 0;
        }
        int granted = 0;
        for (String criterion : holder.value().criteria()) {
            if (player.getAdvancements().award(holder, criterion)) {
                granted++;
            }
        }
        c.getSource().sendSuccess(() -> Component.literal("Granted the advancement " + id + " to "
                + player.getGameProfile().name()), true);
        return granted;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static Predicate<CommandSourceStack> hasPermission(int level) {
        return source -> source.hasPermission(level);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a command line, with or without its leading slash; a syntax error goes back to the source. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }
}
