// Stand-in for Minecraft 1.20.1's net.minecraft.world.ContainerHelper (the host cannot be had here): only the members this mod calls.
package net.minecraft.world;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class ContainerHelper {
    /** Writes the non-empty stacks as "Items" [{Slot, id, Count, tag}]. */
    public static CompoundTag m_18973_(CompoundTag tag, List<ItemStack> items) {
        ListTag list = new ListTag();
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            if (!stack.m_41619_()) {
                CompoundTag entry = new CompoundTag();
                entry.m_128344_("Slot", (byte) slot);
                list.add(stack.m_41739_(entry));
            }
        }
        tag.m_128365_("Items", list);
        return tag;
    }

    public static void m_18980_(CompoundTag tag, List<ItemStack> items) {
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            int slot = entry.m_128445_("Slot") & 255;
            if (slot < items.size())
                items.set(slot, ItemStack.m_41712_(entry));
        }
    }
}
