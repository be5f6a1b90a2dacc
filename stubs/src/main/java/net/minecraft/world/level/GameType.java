// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.GameType (the host cannot be had here): the game modes and the flight each grants.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    /** updatePlayerAbilities */
    public void m_46398_(Abilities abilities) {
        abilities.f_35936_ = this == CREATIVE || this == SPECTATOR;
        abilities.f_35935_ = this == SPECTATOR || (abilities.f_35935_ && abilities.f_35936_);
    }
}
