/*
 * Runs the nerotrophies commands as the operator player, as a permission 0 guest and from the
 * console. It checks their return values, the messages each source receives and the stored
 * records. The said helper drains a player's messages, so every assertion sees only what the last
 * commands sent. join adds an extra player at a chosen permission level.
 */
package za.co.weldedor.nerotrophies.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.suggestion.Suggestion;

import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.data.TrophyState;

/**
 * Each test starts its own server with TestWorlds.start and stops it in finally.
 */
class TrophyCommandsTest {
    /**
     * Returns and then clears the player's messages, so calling it just to discard earlier output
     * is also useful below.
     */
    private static List<String> said(final ServerPlayer player) {
        final List<String> out = player.getMessages().stream().map(m -> m.text().getString()).toList();
        player.getMessages().clear();
        return out;
    }

    private static ServerPlayer join(final MinecraftServer server, final String name, final int permission) {
        final ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), name));
        player.setPermissionLevel(permission);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    @Test
    void awardListRevokeAndReloadAnswerTheOperator() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            final ServerPlayer op = join(host.server(), "Op", 2);
            // Drops anything already sent to Dev, so the first check sees only the failed award.
            said(dev);

            // A failed command returns 0, and a successful award returns 1.
            assertEquals(0, host.run("/nerotrophies award Dev nerotrophies:nope"));
            assertEquals(List.of("Unknown trophy: nerotrophies:nope"), said(dev));
            assertEquals(1, host.run("/nerotrophies award Dev nerotrophies:wealthy"));
            // Awarding again gives a different message instead of a second award.
            host.run("/nerotrophies award Dev nerotrophies:wealthy");
            assertEquals(List.of("Awarded nerotrophies:wealthy", "Already holds nerotrophies:wealthy"), said(dev));

            assertEquals(1, host.run("/nerotrophies list"));
            assertEquals(List.of("Trophies: 1 of 10", "[Gold] Wealthy"), said(dev));
            host.run("/nerotrophies list Dev");
            final List<String> lines = said(dev);
            assertEquals("1 trophies earned", lines.get(0));
            // The detailed list gives the id, then an @ and a timestamp. Only its leading 20 is
            // checked, so the test does not depend on the current time.
            assertTrue(lines.get(1).startsWith("nerotrophies:wealthy @ 20"), lines.get(1));

            host.run("/nerotrophies revoke Dev nerotrophies:wealthy");
            host.run("/nerotrophies revoke Dev nerotrophies:wealthy");
            assertEquals(List.of("Revoked nerotrophies:wealthy", "Does not hold nerotrophies:wealthy"), said(dev));

            host.run("/nerotrophies reload");
            assertEquals(List.of("Reloaded 10 trophies and 2 collections"), said(dev));
            // The reload message goes to the caller plainly and to the other operator in brackets
            // with the caller's name, as the server echoes operator commands.
            assertEquals(List.of("[Dev: Reloaded 10 trophies and 2 collections]"), said(op));
        } finally {
            host.stop();
        }
    }

    @Test
    void togglesAreForEveryoneAndOperatorBranchesAreNot() {
        final Host host = TestWorlds.start();
        try {
            final MinecraftServer server = host.server();
            final ServerPlayer guest = join(server, "Guest", 0);
            final var commands = server.getCommands();

            commands.performPrefixedCommand(CommandSourceStack.forPlayer(guest), "/nerotrophies announce off");
            commands.performPrefixedCommand(CommandSourceStack.forPlayer(guest), "/nerotrophies showname off");
            assertEquals(List.of("Your trophies will not be announced", "Your name is hidden on your trophies"),
                    said(guest));
            final var record = TrophyState.get(server).record(guest.getUUID()).orElseThrow();
            assertFalse(record.announce() || record.showName());

            // Operator-only branches return 0 for the guest and leave its record without the
            // trophy, as the list and the record check below confirm.
            assertEquals(0, commands.performPrefixedCommand(CommandSourceStack.forPlayer(guest),
                    "/nerotrophies award Guest nerotrophies:wealthy"));
            assertEquals(0, commands.performPrefixedCommand(CommandSourceStack.forPlayer(guest),
                    "/nerotrophies export Dev"));
            // Drains the refusal messages so the list's first line is read next.
            said(guest);
            commands.performPrefixedCommand(CommandSourceStack.forPlayer(guest), "/nerotrophies list");
            assertEquals("Trophies: 0 of 10", said(guest).get(0));
            assertFalse(TrophyState.get(server).record(guest.getUUID()).orElseThrow().has(TestWorlds.id("wealthy")));
        } finally {
            host.stop();
        }
    }

    @Test
    void exportSendsCopyableChunksToPlayersOnly() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            host.run("/nerotrophies award Dev nerotrophies:wealthy");
            said(dev);
            host.run("/nerotrophies export");

            final var line = dev.getMessages().get(0).text();
            assertEquals("Export part 1 of 1 (click to copy)", line.getString());
            // The message's click event copies the export JSON, whose player field is Dev's UUID.
            final String json = ((ClickEvent.CopyToClipboard) line.getStyle().getClickEvent()).value();
            assertEquals(dev.getUUID().toString(), JsonParser.parseString(json).getAsJsonObject().get("player").getAsString());

            host.server().getCommands().performPrefixedCommand(CommandSourceStack.forConsole(host.server()),
                    "/nerotrophies export Dev");
            // From the console the export is refused, and the refusal is the last console message.
            assertEquals("Only a player can receive an export",
                    host.server().getConsoleMessages().get(host.server().getConsoleMessages().size() - 1).getString());
        } finally {
            host.stop();
        }
    }

    @Test
    void trophyIdsAreSuggested() throws Exception {
        final Host host = TestWorlds.start();
        try {
            final var dispatcher = host.server().getCommands().getDispatcher();
            final var parse = dispatcher.parse("nerotrophies award Dev nerotrophies:we",
                    CommandSourceStack.forPlayer(host.player()));
            // Both ids starting with nerotrophies:we are suggested. Both lists are sorted so
            // suggestion order does not matter.
            assertEquals(List.of("nerotrophies:well_liked", "nerotrophies:wealthy").stream().sorted().toList(),
                    dispatcher.getCompletionSuggestions(parse).get().getList().stream().map(Suggestion::getText).sorted().toList());
        } finally {
            host.stop();
        }
    }
}
