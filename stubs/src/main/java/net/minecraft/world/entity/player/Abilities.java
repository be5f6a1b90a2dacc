// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Abilities (the host cannot be had here): only the members this mod calls, and those its game mode sets.
package net.minecraft.world.entity.player;

public class Abilities {
    /** flying */
    public boolean f_35935_;
    /** mayfly */
    public boolean f_35936_;
}
