// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Inventory (the host cannot be had here): only the members this mod and the host call.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Slots 0-8 hotbar, 9-35 main, 36-39 armor, 40 offhand. */
public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;

    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    @Override
    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        // Here a negative slot runs past every compartment and gives EMPTY, and m_6836_ ignores
        // it; the game's Inventory indexes the list with the negative slot and throws.
        for (NonNullList<ItemStack> list : compartments) {
            if (slot >= 0 && slot < list.size())
                return list.get(slot);
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot >= 0 && slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    /** Nothing watches for changes here: the host's client copies the inventory every tick. */
    @Override
    public void m_6596_() {
    }

    /**
     * Tops up equal stacks (selected slot, offhand, then slots 0-35), then fills empty slots 0-35.
     * The stack shrinks by what went in; true if anything did.
     */
    public boolean m_36054_(ItemStack stack) {
        // When its player's abilities allow instant building, the game empties the whole stack and
        // returns true; this stub has no player and moves only what fits.
        int before = stack.m_41613_();
        int limit = Math.min(stack.m_41741_(), m_6893_());
        for (int pass = 0; pass < 2; pass++) {
            for (int i = -2; i < f_35974_.size() && !stack.m_41619_(); i++) {
                if (pass == 1 && i < 0)
                    continue;
                int slot = i == -2 ? f_35977_ : i == -1 ? 40 : i;
                ItemStack existing = m_8020_(slot);
                if (pass == 0 && (existing.m_41619_() || !ItemStack.m_150942_(existing, stack)) || pass == 1 && !existing.m_41619_())
                    continue;
                int moved = Math.min(stack.m_41613_(), limit - existing.m_41613_());
                if (moved <= 0)
                    continue;
                if (existing.m_41619_())
                    m_6836_(slot, stack.m_255036_(moved));
                else
                    existing.m_41769_(moved);
                stack.m_41774_(moved);
            }
        }
        return stack.m_41613_() < before;
    }

    /** Entries {Slot: 0-35 main, 100-103 armor, 150 offhand, id, Count, tag}. */
    public ListTag m_36026_(ListTag out) {
        int[] base = {0, 100, 150};
        for (int c = 0; c < compartments.size(); c++) {
            NonNullList<ItemStack> list = compartments.get(c);
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).m_41619_()) {
                    CompoundTag entry = new CompoundTag();
                    entry.m_128344_("Slot", (byte) (base[c] + i));
                    out.add(list.get(i).m_41739_(entry));
                }
            }
        }
        return out;
    }

    public void m_36035_(ListTag in) {
        compartments.forEach(list -> list.replaceAll(stack -> ItemStack.f_41583_));
        for (int i = 0; i < in.size(); i++) {
            CompoundTag entry = in.m_128728_(i);
            int slot = entry.m_128445_("Slot") & 255;
            ItemStack stack = ItemStack.m_41712_(entry);
            if (slot < f_35974_.size())
                f_35974_.set(slot, stack);
            else if (slot >= 100 && slot < 100 + f_35975_.size())
                f_35975_.set(slot - 100, stack);
            else if (slot == 150)
                f_35976_.set(0, stack);
        }
    }
}
