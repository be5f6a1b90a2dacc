// Stand-in for Minecraft 1.20.1's net.minecraft.client.player.LocalPlayer (the host cannot be had here): the client's own player, kept in step with its server player; aiStep toggles flight on a jump press.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** A press of the jump key while the player may fly turns flight on or off (vanilla asks for a double press). */
    @Override
    public void aiStep() {
        Abilities abilities = m_150110_();
        if (abilities.f_35936_ && Minecraft.m_91087_().f_91066_.f_92089_.m_90859_()) {
            abilities.f_35935_ = !abilities.f_35935_;
        }
        super.aiStep();
    }

    /** displayClientMessage: the action bar or the chat. */
    public void m_5661_(Component message, boolean actionBar) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (actionBar) {
            minecraft.f_91065_.m_93063_(message, false);
        } else {
            minecraft.f_91065_.m_93076_().m_93785_(message);
        }
    }

    /** Host: takes the server player's position, rotation, health, inventory, game mode and abilities, as its packets would bring them. */
    public void syncFrom(Player server) {
        m_6034_(server.m_20185_(), server.m_20186_(), server.m_20189_());
        m_146922_(server.m_146908_());
        m_146926_(server.m_146909_());
        m_21153_(server.m_21223_());
        Inventory from = server.m_150109_();
        Inventory to = m_150109_();
        for (int slot = 0; slot < from.m_6643_(); slot++) {
            to.m_6836_(slot, from.m_8020_(slot).m_41777_());
        }
        to.f_35977_ = from.f_35977_;
        creative = server.m_7500_();
        spectator = server.m_5833_();
        Abilities source = server.m_150110_();
        Abilities abilities = m_150110_();
        abilities.f_35935_ = source.f_35935_;
        abilities.f_35936_ = source.f_35936_;
    }
}
