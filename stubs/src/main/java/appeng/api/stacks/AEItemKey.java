// Stand-in for Applied Energistics 2's appeng.api.stacks.AEItemKey (the mod cannot be had here): only the members this mod calls.
package appeng.api.stacks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** An item with its tag, without a count. */
public final class AEItemKey extends AEKey {
    private final Item item;
    private final CompoundTag tag;

    private AEItemKey(Item item, CompoundTag tag) {
        this.item = item;
        this.tag = tag;
    }

    /** Null for an empty stack. */
    public static AEItemKey of(ItemStack stack) {
        return stack.m_41619_() ? null : new AEItemKey(stack.m_41720_(), stack.m_41783_() == null ? null : stack.m_41783_().m_6426_());
    }

    public ItemStack toStack(int count) {
        ItemStack stack = new ItemStack(item, count);
        stack.m_41751_(tag == null ? null : tag.m_6426_());
        return stack;
    }
}
