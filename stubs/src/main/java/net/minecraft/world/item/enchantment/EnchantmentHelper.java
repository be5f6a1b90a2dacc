// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.enchantment.EnchantmentHelper (the host cannot be had here): only the members this mod calls.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantmentHelper {
    /** The registered enchantments of the stack ("StoredEnchantments" of a book) with their levels. */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> result = new LinkedHashMap<>();
        CompoundTag tag = stack.m_41783_();
        if (tag == null)
            return result;
        ListTag list = tag.m_128437_(stack.m_150930_(Items.f_42690_) ? "StoredEnchantments" : "Enchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(entry.m_128461_("id"));
            Enchantment enchantment = id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
            if (enchantment != null)
                result.put(enchantment, entry.m_128451_("lvl"));
        }
        return result;
    }
}
