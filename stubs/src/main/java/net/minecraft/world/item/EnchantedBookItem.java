// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.EnchantedBookItem (the host cannot be had here): only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Properties properties) {
        super(properties);
    }

    /** Adds the enchantment to "StoredEnchantments"; an entry with the same id keeps the higher level. */
    public static void m_41153_(ItemStack stack, EnchantmentInstance instance) {
        String id = String.valueOf(ForgeRegistries.ENCHANTMENTS.getKey(instance.f_44947_));
        CompoundTag tag = stack.m_41784_();
        ListTag list = tag.m_128437_("StoredEnchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (id.equals(entry.m_128461_("id"))) {
                if (entry.m_128451_("lvl") < instance.f_44948_)
                    entry.m_128376_("lvl", (short) instance.f_44948_);
                return;
            }
        }
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", id);
        entry.m_128376_("lvl", (short) instance.f_44948_);
        list.add(entry);
        tag.m_128365_("StoredEnchantments", list);
    }
}
