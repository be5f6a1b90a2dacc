// Stand-in for Forge 47's net.minecraftforge.event.level.BlockEvent (the host cannot be had here): events about a block.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final Level level;
    private final BlockPos pos;

    public BlockEvent(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    /** Fired before a player breaks a block; cancelling keeps the block. */
    @Cancelable
    public static class BreakEvent extends BlockEvent {
        private final Player player;

        public BreakEvent(Level level, BlockPos pos, Player player) {
            super(level, pos);
            this.player = player;
        }

        public Player getPlayer() {
            return player;
        }
    }

    /** Fired when an entity places a block; cancelling undoes the placement. */
    @Cancelable
    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;

        public EntityPlaceEvent(Level level, BlockPos pos, Entity entity) {
            super(level, pos);
            this.entity = entity;
        }

        public Entity getEntity() {
            return entity;
        }
    }

    /** Fired when a tool (axe, hoe, shovel) would change a block; cancelling keeps the block. */
    @Cancelable
    public static class BlockToolModificationEvent extends BlockEvent {
        private final Player player;

        public BlockToolModificationEvent(Level level, BlockPos pos, Player player) {
            super(level, pos);
            this.player = player;
        }

        public Player getPlayer() {
            return player;
        }
    }

    /** Fired when flowing fluid would place a block (or itself) at the position; cancelling stops it. */
    @Cancelable
    public static class FluidPlaceBlockEvent extends BlockEvent {
        public FluidPlaceBlockEvent(Level level, BlockPos pos) {
            super(level, pos);
        }
    }
}
