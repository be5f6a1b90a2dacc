// Stand-in for Forge 47's net.minecraftforge.event.entity.player.FillBucketEvent (the host cannot be had here): fired when a player uses a bucket; cancelling stops it.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class FillBucketEvent extends PlayerEvent {
    private final Level level;
    private final HitResult target;

    public FillBucketEvent(Player player, Level level, HitResult target) {
        super(player);
        this.level = level;
        this.target = target;
    }

    public Level getLevel() {
        return level;
    }

    public HitResult getTarget() {
        return target;
    }
}
