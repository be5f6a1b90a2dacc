// Stand-in for Forge 47's net.minecraftforge.event.level.BlockEvent (the host cannot be had here): events about a block.
package net.minecraftforge.event.level;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    /** Fired before a player breaks a block; cancelling keeps the block. */
    @Cancelable
    public static class BreakEvent extends BlockEvent {
        private final Player player;

        public BreakEvent(Player player) {
            this.player = player;
        }

        public Player getPlayer() {
            return player;
        }
    }
}
