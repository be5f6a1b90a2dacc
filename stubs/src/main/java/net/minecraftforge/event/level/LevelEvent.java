// Stand-in for Forge 47's net.minecraftforge.event.level.LevelEvent (the host cannot be had here): events about a level.
package net.minecraftforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class LevelEvent extends Event {
    private final Level level;

    public LevelEvent(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    /** Fired when a server level is saved. */
    public static class Save extends LevelEvent {
        public Save(Level level) {
            super(level);
        }
    }
}
