// Stand-in for Forge 47's net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent (the host cannot be had here): only the members this mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Fired after an equipment slot of the entity changed to a different stack. */
public class LivingEquipmentChangeEvent extends LivingEvent {
    private final ItemStack to;

    public LivingEquipmentChangeEvent(LivingEntity entity, ItemStack to) {
        super(entity);
        this.to = to;
    }

    public ItemStack getTo() {
        return to;
    }
}
