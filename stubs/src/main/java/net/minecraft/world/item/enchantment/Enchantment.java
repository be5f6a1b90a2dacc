// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.enchantment.Enchantment (the host cannot be had here): only the members this mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Enchantment {
    private final int maxLevel;

    public Enchantment(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int m_44702_() {
        return 1;
    }

    /** "enchantment.namespace.path" of the registry id. */
    public String m_44704_() {
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(this);
        return id == null ? "enchantment.unregistered" : "enchantment." + id.m_135827_() + "." + id.m_135815_();
    }

    /** The name followed by the level numeral, which is left out for a single-level enchantment. */
    public Component m_44700_(int level) {
        MutableComponent name = Component.m_237115_(m_44704_());
        if (level != 1 || maxLevel != 1)
            name.m_130946_(" ").m_7220_(Component.m_237115_("enchantment.level." + level));
        return name;
    }
}
