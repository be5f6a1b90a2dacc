// Stand-in for Forge 47's net.minecraftforge.event.entity.living.LivingEntityUseItemEvent (the host cannot be had here): only the members this mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;

public class LivingEntityUseItemEvent extends LivingEvent {
    private final ItemStack item;

    public LivingEntityUseItemEvent(LivingEntity entity, ItemStack item) {
        super(entity);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    /** Fired when an entity starts using an item; cancelling stops the use. */
    @Cancelable
    public static class Start extends LivingEntityUseItemEvent {
        public Start(LivingEntity entity, ItemStack item) {
            super(entity, item);
        }
    }
}
