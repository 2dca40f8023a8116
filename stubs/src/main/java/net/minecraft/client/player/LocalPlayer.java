// Stand-in for Minecraft's LocalPlayer: the client's own player. What it is shown is printed and kept.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    private final Minecraft minecraft;
    private final List<Component> messages = new ArrayList<>();

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
    }

    @Override
    public boolean isCreative() {
        return minecraft.gameMode != null && minecraft.gameMode.getPlayerMode() == GameType.CREATIVE;
    }

    @Override
    public void sendSystemMessage(Component message) {
        // Kept and printed; the game adds it to the chat window instead.
        messages.add(message);
        System.out.println("[client " + getGameProfile().name() + "] " + message.getString());
    }

    /** Everything this player was shown, oldest first. */
    public List<Component> getMessages() {
        return messages;
    }
}
