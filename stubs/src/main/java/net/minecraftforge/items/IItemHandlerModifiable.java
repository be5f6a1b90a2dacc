// Stand-in for Forge 47's net.minecraftforge.items.IItemHandlerModifiable (the host cannot be had here): only the members this mod calls.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandlerModifiable extends IItemHandler {
    void setStackInSlot(int slot, ItemStack stack);
}
