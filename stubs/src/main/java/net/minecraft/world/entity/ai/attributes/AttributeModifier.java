// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.attributes.AttributeModifier (the host cannot be had here): the modifier an attribute instance keeps and saves.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/**
 * Two modifiers with the same UUID are unequal here because equals is not overridden, whereas the
 * game's class compares modifiers by UUID.
 */
public class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID m_22209_() {
        return id;
    }

    public double m_22218_() {
        return amount;
    }

    public Operation m_22217_() {
        return operation;
    }

    public CompoundTag m_22219_() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", name);
        tag.m_128347_("Amount", amount);
        tag.m_128405_("Operation", operation.ordinal());
        tag.m_128362_("UUID", id);
        return tag;
    }

    /** Null when the tag holds no valid modifier. */
    public static AttributeModifier m_22212_(CompoundTag tag) {
        int operation = tag.m_128451_("Operation");
        if (!tag.m_128403_("UUID") || operation < 0 || operation >= Operation.values().length)
            return null;
        return new AttributeModifier(tag.m_128342_("UUID"), tag.m_128461_("Name"), tag.m_128459_("Amount"),
                Operation.values()[operation]);
    }

    public enum Operation {
        ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL
    }
}
