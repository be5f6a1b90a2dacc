// Stand-in for Forge 47's net.minecraftforge.event.entity.player.PlayerInteractEvent (the host cannot be had here): only the members and nested events this mod uses.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;

public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) {
        super(player);
        this.hand = hand;
        this.pos = pos;
    }

    /** The block acted on; the player's own position for an item, the target's for an entity. */
    public BlockPos getPos() {
        return pos;
    }

    /** The stack in the interacting hand. */
    public ItemStack getItemStack() {
        var inventory = getEntity().m_150109_();
        return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.f_35976_.get(0);
    }

    public Level getLevel() {
        return getEntity().m_9236_();
    }

    /** Nothing in this host returns an interaction result; cancelling is what counts. */
    public void setCancellationResult(InteractionResult result) {
    }

    @Cancelable
    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player, InteractionHand hand) {
            super(player, hand, player.m_20183_());
        }
    }

    @Cancelable
    public static class RightClickBlock extends PlayerInteractEvent {
        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos) {
            super(player, hand, pos);
        }
    }

    @Cancelable
    public static class LeftClickBlock extends PlayerInteractEvent {
        public LeftClickBlock(Player player, BlockPos pos) {
            super(player, InteractionHand.MAIN_HAND, pos);
        }
    }

    @Cancelable
    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(Player player, InteractionHand hand, Entity target) {
            super(player, hand, target.m_20183_());
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }

    @Cancelable
    public static class EntityInteractSpecific extends PlayerInteractEvent {
        public EntityInteractSpecific(Player player, InteractionHand hand, Entity target) {
            super(player, hand, target.m_20183_());
        }
    }
}
