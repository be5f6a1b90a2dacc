// Stand-in for the Curios API's top.theillusivec4.curios.api.event.CurioChangeEvent (the host cannot be had here): fired when the stack in a curio slot changes.
package top.theillusivec4.curios.api.event;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;

public class CurioChangeEvent extends LivingEvent {
    private final ItemStack from;
    private final ItemStack to;

    public CurioChangeEvent(LivingEntity wearer, ItemStack from, ItemStack to) {
        super(wearer);
        this.from = from;
        this.to = to;
    }

    public ItemStack getFrom() {
        return from;
    }

    public ItemStack getTo() {
        return to;
    }
}
