// Stand-in for Forge 47's net.minecraftforge.event.entity.player.PlayerContainerEvent (the host cannot be had here): only the nested events this mod uses.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class PlayerContainerEvent extends PlayerEvent {
    public PlayerContainerEvent(Player player) {
        super(player);
    }

    /** Fired after the player opened a menu (Player.f_36096_). */
    public static class Open extends PlayerContainerEvent {
        public Open(Player player) {
            super(player);
        }
    }
}
