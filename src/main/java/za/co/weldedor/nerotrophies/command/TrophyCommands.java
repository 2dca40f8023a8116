/*
 * Builds the /nerotrophies Brigadier tree and runs each branch: listing earned trophies, awarding
 * and revoking through the trophy API, reloading definitions, toggling a player's announce and
 * show-name settings, and exporting a record as copyable chat chunks. Handlers read the server's
 * trophy state and definition snapshot fresh on each run. They return 1 or a count when something
 * happened and 0 when nothing changed, and Brigadier uses that number as the command result.
 * Extensions queued through extend are applied to the root builder just before it is handed to the
 * dispatcher.
 */
package za.co.weldedor.nerotrophies.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import za.co.weldedor.nerolandcore.trophy.AwardSource;
import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinition;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinitions;
import za.co.weldedor.nerotrophies.data.TrophyExport;
import za.co.weldedor.nerotrophies.data.TrophyRecord;
import za.co.weldedor.nerotrophies.data.TrophyState;
import za.co.weldedor.nerotrophies.engine.Announcements;
import za.co.weldedor.nerotrophies.engine.EngineServer;
import za.co.weldedor.nerotrophies.engine.TrophyEngine;

/**
 * The {@code /nerotrophies} command tree. Listing other players, awarding, revoking and reloading
 * are gamemaster-gated; exporting another player's record needs admin. {@link #extend} lets other
 * code add branches.
 */
public final class TrophyCommands {

  /**
   * Shared between extend and register and guarded by the class lock, since the two may run on
   * different threads.
   */
  private static final List<Consumer<LiteralArgumentBuilder<CommandSourceStack>>> EXTENSIONS =
      new ArrayList<>();

  private TrophyCommands() {}

  /**
   * Adds branches under the same command without taking the tree apart. Only extensions added
   * before {@link #register} runs are applied.
   */
  public static synchronized void extend(
      Consumer<LiteralArgumentBuilder<CommandSourceStack>> extension) {
    // Duplicates are kept, so registering the same consumer twice applies it twice to the root.
    EXTENSIONS.add(extension);
  }

  public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
    // Permission checks sit on individual nodes. The bare list and export forms, and both toggles,
    // are open to any player, while the player-argument forms and award, revoke and reload need
    // gamemaster level, or admin level for export.
    var root =
        Commands.literal("nerotrophies")
        .then(
            Commands.literal("list")
                .executes(TrophyCommands::listOwn)
                .then(
                    Commands.argument("player", EntityArgument.player())
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(c -> listOther(c, EntityArgument.getPlayer(c, "player")))))
        .then(
            Commands.literal("award")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(
                    Commands.argument("player", EntityArgument.player())
                        .then(
                            Commands.argument("trophy", IdentifierArgument.id())
                                .suggests(TROPHIES)
                                .executes(
                                    c ->
                                        award(
                                            c,
                                            EntityArgument.getPlayer(c, "player"),
                                            IdentifierArgument.getId(c, "trophy"))))))
        .then(
            Commands.literal("revoke")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(
                    Commands.argument("player", EntityArgument.player())
                        .then(
                            Commands.argument("trophy", IdentifierArgument.id())
                                .suggests(TROPHIES)
                                .executes(
                                    c ->
                                        revoke(
                                            c,
                                            EntityArgument.getPlayer(c, "player"),
                                            IdentifierArgument.getId(c, "trophy"))))))
        .then(
            Commands.literal("reload")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .executes(TrophyCommands::reload))
        .then(
            Commands.literal("announce").then(Commands.literal("on").executes(c -> toggle(c, true, true))).then(Commands.literal("off").executes(c -> toggle(c, true, false))))
        .then(Commands.literal("showname").then(Commands.literal("on").executes(c -> toggle(c, false, true))).then(Commands.literal("off").executes(c -> toggle(c, false, false))))
        .then(
            Commands.literal("export")
                .executes(c -> export(c, c.getSource().getPlayerOrException(), true))
                .then(
                    Commands.argument("player", EntityArgument.player())
                        .requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
                        .executes(c -> export(c, EntityArgument.getPlayer(c, "player"), false))));
    // The list is copied under the lock and the copy is iterated outside it, so an extension may
    // itself call extend without deadlocking or changing the list mid-loop.
    List<Consumer<LiteralArgumentBuilder<CommandSourceStack>>> extensions;
    synchronized (TrophyCommands.class) {
      extensions = List.copyOf(EXTENSIONS);
    }
    // Each extension mutates the same root builder, so branches must be added before
    // dispatcher.register builds the tree.
    extensions.forEach(e -> e.accept(root));
    dispatcher.register(root);
  }

  // ──────────────────────────────────────────────────────── list ──

  private static int listOwn(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
    // Throws for a non-player source such as the console, which Brigadier reports as a command
    // error.
    ServerPlayer player = c.getSource().getPlayerOrException();
    MinecraftServer server = c.getSource().getServer();
    TrophyDefinitions.Snapshot defs = TrophyApi.definitions(server);
    // A player with no stored record becomes null and lists zero trophies.
    TrophyRecord record = TrophyState.get(server).record(player.getUUID()).orElse(null);
    // Count only awards whose trophy still has a definition, matching the lines printed below.
    int total = defs.trophies().size();
    // Example: five earned entries, one of whose trophies has lost its definition after a reload,
    // gives shown = 4 against the full definition count as the total.
    int shown = 0;
    if (record != null) {
      for (TrophyRecord.Earned e : record.earnedEntries()) {
        TrophyDefinition def = defs.trophies().get(e.trophy());
        if (def != null) {
          shown++;
        }
      }
    }
    // Copied into a final local so the header supplier lambda can capture it.
    final int count = shown;

    // Sent before the entry lines so the header appears first in chat.
    c.getSource().sendSuccess(() -> Component.translatable("nerotrophies.command.list.header", count, total), false);
    if (record != null) {
      // The record is walked a second time with the same definition check, so the printed lines
      // match the count in the header.
      for (TrophyRecord.Earned e : record.earnedEntries()) {
        TrophyDefinition def = defs.trophies().get(e.trophy());
        if (def == null) {
          continue; // no current definition for this trophy
        }
        var line =
            Component.translatable(
                "nerotrophies.command.list.entry",
                Component.translatable("nerotrophies.tier." + def.tier().getSerializedName()),
                Announcements.title(def));
        // Each line is built eagerly and captured, since sendSuccess takes a supplier.
        c.getSource().sendSuccess(() -> line, false);
      }
    }
    // Only entries with a current definition are counted in the command result.
    return count;
  }

  private static int listOther(CommandContext<CommandSourceStack> c, ServerPlayer target) {
    MinecraftServer server = c.getSource().getServer();
    TrophyRecord record = TrophyState.get(server).record(target.getUUID()).orElse(null);
    // Unlike listOwn, this counts every earned entry, including ones whose trophy has no current
    // definition, and prints raw ids.
    int n = record == null ? 0 : record.earnedEntries().size();
    c.getSource().sendSuccess(() -> Component.translatable("nerotrophies.command.list.other", n), false);
    if (record != null) {
      for (TrophyRecord.Earned e : record.earnedEntries()) {
        // Instant's toString gives an ISO-8601 UTC timestamp from the stored epoch milliseconds.
        String line = e.trophy() + " @ " + Instant.ofEpochMilli(e.at());
        c.getSource().sendSuccess(() -> Component.literal(line), false);
      }
    }
    return n;
  }

  // ───────────────────────────────────────── award / revoke ──

  private static final SuggestionProvider<CommandSourceStack> TROPHIES =
      (c, b) ->
          SharedSuggestionProvider.suggestResource(
              TrophyApi.definitions(c.getSource().getServer()).trophies().keySet(), b);

  private static int award(
      CommandContext<CommandSourceStack> c, ServerPlayer target, Identifier trophy) {
    MinecraftServer server = c.getSource().getServer();
    // Unknown ids are rejected before the API call, so nothing is written for a trophy with no
    // definition.
    if (TrophyApi.definition(server, trophy).isEmpty()) {
      c.getSource()
          .sendFailure(Component.translatable("nerotrophies.command.unknown_trophy", trophy.toString()));
      return 0;
    }
    // False means the player already held the trophy; the award is tagged as coming from a
    // command.
    boolean added = TrophyApi.award(server, target.getUUID(), trophy, AwardSource.COMMAND);
    c.getSource()
        .sendSuccess(
            () ->
                Component.translatable(
                    added ? "nerotrophies.command.award.done" : "nerotrophies.command.award.already",
                    trophy.toString()),
            false);
    // The command result is 1 only when an award was actually added.
    return added ? 1 : 0;
  }

  private static int revoke(
      CommandContext<CommandSourceStack> c, ServerPlayer target, Identifier trophy) {
    // There is no definition check here, so a trophy whose definition was removed can still be
    // revoked by id.
    boolean removed = TrophyApi.revoke(c.getSource().getServer(), target.getUUID(), trophy);
    c.getSource()
        .sendSuccess(
            () ->
                Component.translatable(
                    removed
                        ? "nerotrophies.command.revoke.done"
                        : "nerotrophies.command.revoke.missing",
                    trophy.toString()),
            false);
    return removed ? 1 : 0;
  }

  private static int reload(CommandContext<CommandSourceStack> c) {
    MinecraftServer server = c.getSource().getServer();
    // The snapshot is read after the reload, so the reported counts reflect the newly loaded
    // definitions.
    EngineServer.reload(server);
    TrophyDefinitions.Snapshot defs = TrophyApi.definitions(server);
    // Passing true lets this result be relayed to other operators, while the player-facing
    // messages elsewhere pass false.
    c.getSource()
        .sendSuccess(
            () ->
                Component.translatable(
                    "nerotrophies.command.reload.done",
                    defs.trophies().size(),
                    defs.collections().size()),
            true);
    return 1;
  }

  // ─────────────────────────────────────────── toggles / export ──

  private static int toggle(CommandContext<CommandSourceStack> c, boolean announce, boolean value)
      throws CommandSyntaxException {
    // Both toggles act on the calling player only, so the console gets an error.
    ServerPlayer player = c.getSource().getPlayerOrException();
    MinecraftServer server = c.getSource().getServer();
    TrophyEngine engine = TrophyEngine.INSTANCE;
    if (announce) {
      // The announce flag picks the setting and value is what it is set to; all four on/off
      // literals share this method.
      engine.setAnnounce(server, player, value);
    } else {
      engine.setShowName(server, player, value);
    }
    // Example: announce false and value true build nerotrophies.command.showname.on.
    String key = "nerotrophies.command." + (announce ? "announce" : "showname") + (value ? ".on" : ".off");
    c.getSource().sendSuccess(() -> Component.translatable(key), false);
    return 1;
  }

  private static int export(CommandContext<CommandSourceStack> c, ServerPlayer target, boolean own)
      throws CommandSyntaxException {
    // A non-player source is refused even when a target player was named, because the chunks are
    // delivered as messages to the requester.
    if (!(c.getSource().getEntity() instanceof ServerPlayer requester)) {
      c.getSource().sendFailure(Component.translatable("nerotrophies.command.export.players_only"));
      return 0;
    }
    MinecraftServer server = c.getSource().getServer();
    // For the bare form, target is also the calling player, but the subject is taken from the
    // requester whenever own is set.
    UUID subject = own ? requester.getUUID() : target.getUUID();
    String json =
        TrophyExport.toText(
            TrophyState.get(server), subject, TrophyApi.definitions(server));
    // The JSON is split by TrophyExport.CHUNK_BYTES so each piece fits in one chat line.
    List<String> parts = TrophyExport.chunks(json, TrophyExport.CHUNK_BYTES);
    // Numbering is 1-based, e.g. three chunks show as 1/3, 2/3, 3/3, so the player can paste them
    // back in order.
    for (int i = 0; i < parts.size(); i++) {
      final String part = parts.get(i);
      // Each chunk is sent as an underlined click-to-copy line.
      var line =
          Component.translatable(
                  "nerotrophies.command.export.chunk", i + 1, parts.size())
              .withStyle(
                  s ->
                      s.withClickEvent(new ClickEvent.CopyToClipboard(part))
                          .withUnderlined(true));
      // Chunks go only to the requester, never to the exported player, even when exporting someone
      // else's record.
      requester.sendSystemMessage(line);
    }
    // Returns 1 even when the export text yields no chunks.
    return 1;
  }
}
