// Stand-in for Forge 47's net.minecraftforge.items.wrapper.InvWrapper (the host cannot be had here): a Container seen as an item handler.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemHandlerHelper;

public class InvWrapper implements IItemHandlerModifiable {
    private final Container inv;

    public InvWrapper(Container inv) {
        this.inv = inv;
    }

    @Override
    public int getSlots() {
        return inv.m_6643_();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return inv.m_8020_(slot);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        inv.m_6836_(slot, stack);
        inv.m_6596_();
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        return ItemHandlerHelper.insert(this, slot, stack, simulate);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        return ItemHandlerHelper.extract(this, slot, amount, simulate);
    }

    @Override
    public int getSlotLimit(int slot) {
        return inv.m_6893_();
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        // Always true here; Forge's InvWrapper returns the container's canPlaceItem for the slot
        // and stack.
        return true;
    }
}
