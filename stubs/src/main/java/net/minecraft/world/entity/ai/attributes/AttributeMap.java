// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.attributes.AttributeMap (the host cannot be had here): a living entity's attribute instances and their "Attributes" NBT list.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    /** Every registered attribute applies here; its instance is made on first use. */
    public AttributeInstance m_22146_(Attribute attribute) {
        return attribute == null ? null : instances.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public ListTag m_22180_() {
        ListTag list = new ListTag();
        for (AttributeInstance instance : instances.values())
            list.add(instance.m_22136_());
        return list;
    }

    public void m_22168_(ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Name"));
            Attribute attribute = id == null ? null : ForgeRegistries.ATTRIBUTES.getValue(id);
            if (attribute != null)
                m_22146_(attribute).m_22113_(tag);
        }
    }
}
