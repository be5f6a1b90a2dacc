// Stand-in for Forge 47's net.minecraftforge.items.ItemHandlerHelper (the host cannot be had here): only the members this mod calls, and the slot insert/extract the handlers share.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
    /** Tops up stacks of the same item and tags first, then fills empty slots; returns what did not fit. */
    public static ItemStack insertItemStacked(IItemHandler handler, ItemStack stack, boolean simulate) {
        for (int pass = 0; pass < 2; pass++) {
            for (int slot = 0; slot < handler.getSlots() && !stack.m_41619_(); slot++) {
                ItemStack existing = handler.getStackInSlot(slot);
                if (pass == 0 ? canItemStacksStack(existing, stack) : existing.m_41619_())
                    stack = handler.insertItem(slot, stack, simulate);
            }
        }
        return stack;
    }

    public static boolean canItemStacksStack(ItemStack a, ItemStack b) {
        return !a.m_41619_() && !b.m_41619_() && a.m_41741_() > 1 && ItemStack.m_150942_(a, b);
    }

    /** One slot's insert: the part that fits under the slot and stack limits goes in. */
    public static ItemStack insert(IItemHandlerModifiable handler, int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_())
            return ItemStack.f_41583_;
        ItemStack existing = handler.getStackInSlot(slot);
        if (!handler.isItemValid(slot, stack) || !existing.m_41619_() && !canItemStacksStack(existing, stack))
            return stack;
        int moved = Math.min(stack.m_41613_(),
                Math.min(handler.getSlotLimit(slot), stack.m_41741_()) - existing.m_41613_());
        if (moved <= 0)
            return stack;
        if (!simulate)
            handler.setStackInSlot(slot, stack.m_255036_(existing.m_41613_() + moved));
        return moved == stack.m_41613_() ? ItemStack.f_41583_ : stack.m_255036_(stack.m_41613_() - moved);
    }

    /** One slot's extract: up to amount, at most one full stack. */
    public static ItemStack extract(IItemHandlerModifiable handler, int slot, int amount, boolean simulate) {
        ItemStack existing = handler.getStackInSlot(slot);
        int moved = Math.min(amount, Math.min(existing.m_41613_(), existing.m_41741_()));
        if (moved <= 0)
            return ItemStack.f_41583_;
        ItemStack taken = existing.m_255036_(moved);
        if (!simulate)
            handler.setStackInSlot(slot, moved == existing.m_41613_() ? ItemStack.f_41583_
                    : existing.m_255036_(existing.m_41613_() - moved));
        return taken;
    }
}
