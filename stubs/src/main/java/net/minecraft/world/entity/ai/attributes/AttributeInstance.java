// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.attributes.AttributeInstance (the host cannot be had here): base value, modifiers, value and NBT form.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraftforge.registries.ForgeRegistries;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.m_22082_();
    }

    public void m_22100_(double value) {
        this.baseValue = value;
    }

    /** Base plus additions, then each MULTIPLY_BASE adds amount x that sum, then each MULTIPLY_TOTAL scales by 1 + amount. */
    public double m_22135_() {
        double base = baseValue;
        for (AttributeModifier modifier : modifiers.values())
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION)
                base += modifier.m_22218_();
        double value = base;
        for (AttributeModifier modifier : modifiers.values())
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE)
                value += base * modifier.m_22218_();
        for (AttributeModifier modifier : modifiers.values())
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL)
                value *= 1.0 + modifier.m_22218_();
        return attribute.m_6740_(value);
    }

    /** {Name: attribute id, Base, Modifiers: [...]}. */
    public CompoundTag m_22136_() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", String.valueOf(ForgeRegistries.ATTRIBUTES.getKey(attribute)));
        tag.m_128347_("Base", baseValue);
        if (!modifiers.isEmpty()) {
            ListTag list = new ListTag();
            // This stub writes every modifier because it has no transient ones, whereas the game
            // saves only permanent modifiers and leaves transient ones out of NBT.
            for (AttributeModifier modifier : modifiers.values())
                list.add(modifier.m_22219_());
            tag.m_128365_("Modifiers", list);
        }
        return tag;
    }

    public void m_22113_(CompoundTag tag) {
        baseValue = tag.m_128459_("Base");
        modifiers.clear();
        ListTag list = tag.m_128437_("Modifiers", 10);
        for (int i = 0; i < list.size(); i++) {
            AttributeModifier modifier = AttributeModifier.m_22212_(list.m_128728_(i));
            if (modifier != null)
                modifiers.put(modifier.m_22209_(), modifier);
        }
    }
}
