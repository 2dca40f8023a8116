// Stand-in for Minecraft's ServerPlayerGameMode: a player's game mode on the server.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameMode;
    }

    public boolean changeGameModeForPlayer(GameType value) {
        if (value == gameMode) {
            return false;
        }
        gameMode = value;
        player.getAbilities().instabuild = value == GameType.CREATIVE;
        player.getAbilities().mayBuild = value != GameType.ADVENTURE && value != GameType.SPECTATOR;
        return true;
    }
}
