// Stand-in for ProjectE's moze_intel.projecte.api.ItemInfo (the mod cannot be had here): only the members this mod calls.
package moze_intel.projecte.api;

import java.util.Objects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** An item with its tag, as knowledge holds it. */
public final class ItemInfo {
    private final Item item;
    private final CompoundTag nbt;

    private ItemInfo(Item item, CompoundTag nbt) {
        this.item = item;
        this.nbt = nbt;
    }

    public static ItemInfo fromStack(ItemStack stack) {
        return new ItemInfo(stack.m_41720_(), stack.m_41783_() == null ? null : stack.m_41783_().m_6426_());
    }

    public ItemStack createStack() {
        ItemStack stack = new ItemStack(item);
        stack.m_41751_(nbt == null ? null : nbt.m_6426_());
        return stack;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemInfo info && info.item == item && Objects.equals(info.nbt, nbt);
    }

    @Override
    public int hashCode() {
        return Objects.hash(item, nbt);
    }
}
