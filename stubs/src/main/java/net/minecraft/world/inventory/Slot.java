// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.Slot (the host cannot be had here): only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final Container f_40218_;
    private final int f_40217_;

    public Slot(Container container, int slot) {
        this.f_40218_ = container;
        this.f_40217_ = slot;
    }

    public ItemStack m_7993_() {
        return f_40218_.m_8020_(f_40217_);
    }

    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(f_40217_, stack);
        m_6654_();
    }

    public void m_6654_() {
        f_40218_.m_6596_();
    }
}
