// Stand-in for Minecraft 1.20.1's net.minecraft.client.player.AbstractClientPlayer (the host cannot be had here): a player in the client's level, whose game mode comes from the server.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    protected boolean creative;
    protected boolean spectator;

    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public boolean m_7500_() {
        return creative;
    }

    @Override
    public boolean m_5833_() {
        return spectator;
    }
}
