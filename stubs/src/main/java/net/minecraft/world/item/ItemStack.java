// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ItemStack (the host cannot be had here): only the members this mod calls.
package net.minecraft.world.item;

import java.util.Objects;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack implements ICapabilityProvider {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public boolean m_204117_(TagKey<Item> key) {
        return Items.TAGS.getOrDefault(key.f_203868_(), Set.of()).contains(m_41720_());
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    public ItemStack m_41777_() {
        return m_255036_(count);
    }

    /** A copy holding the given count. */
    public ItemStack m_255036_(int count) {
        if (m_41619_())
            return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null)
            tag = new CompoundTag();
        return tag;
    }

    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }

    /** Removes key from the tag; an emptied tag is dropped. */
    public void m_41749_(String key) {
        if (tag != null) {
            tag.m_128473_(key);
            if (tag.m_128456_())
                tag = null;
        }
    }

    /** The compound under key in the tag, created when missing. */
    public CompoundTag m_41698_(String key) {
        CompoundTag root = m_41784_();
        if (!root.m_128425_(key, 10))
            root.m_128365_(key, new CompoundTag());
        return root.m_128469_(key);
    }

    /** The custom name in display.Name (JSON text), else the item's translated name. */
    public Component m_41786_() {
        CompoundTag display = tag == null ? null : tag.m_128469_("display");
        if (display != null && display.m_128425_("Name", 8)) {
            Component custom = Component.Serializer.m_130701_(display.m_128461_("Name"));
            if (custom != null)
                return custom;
        }
        return Component.m_237115_(m_41720_().m_5524_());
    }

    /** Same item and equal tags. */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_()) && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag));
    }

    /** Same item, count and tags. */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    public CompoundTag m_41739_(CompoundTag out) {
        // For an item with no registry key, String.valueOf writes null here, where the game writes
        // minecraft:air; the game also adds a ForgeCaps entry when capabilities are attached.
        out.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(m_41720_())));
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null)
            out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    public static ItemStack m_41712_(CompoundTag in) {
        ResourceLocation id = ResourceLocation.m_135820_(in.m_128461_("id"));
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (item == null)
            return f_41583_;
        ItemStack stack = new ItemStack(item, in.m_128445_("Count"));
        if (in.m_128425_("tag", 10))
            stack.tag = in.m_128469_("tag");
        return stack;
    }

    /** No item of this host carries a capability. */
    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        // Forge's ItemStack answers from the capabilities attached to it, whereas this stub gives
        // an empty result for every capability.
        return LazyOptional.empty();
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
