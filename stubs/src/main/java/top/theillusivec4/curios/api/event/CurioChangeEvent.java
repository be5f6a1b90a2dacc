// Stand-in for the Curios API's top.theillusivec4.curios.api.event.CurioChangeEvent (the host cannot be had here): fired when the stack in a curio slot changes.
package top.theillusivec4.curios.api.event;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;

public class CurioChangeEvent extends LivingEvent {
    private final String identifier;
    private final int index;
    private final ItemStack from;
    private final ItemStack to;

    public CurioChangeEvent(LivingEntity wearer, String identifier, int index, ItemStack from, ItemStack to) {
        super(wearer);
        this.identifier = identifier;
        this.index = index;
        this.from = from;
        this.to = to;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getSlotIndex() {
        return index;
    }

    public ItemStack getFrom() {
        return from;
    }

    public ItemStack getTo() {
        return to;
    }
}
