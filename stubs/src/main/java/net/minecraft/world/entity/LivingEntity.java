// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.LivingEntity (the host cannot be had here): only the members this mod calls; health, attributes, equipment and its change event.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap();
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    /**
     * Health is a plain field in this stub, whereas the game keeps it in synched entity data so
     * that clients see changes.
     */
    private float health;

    protected LivingEntity(Level level, float width, float height) {
        super(level, width, height);
        this.health = m_21233_();
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** setHealth: kept within 0 and the maximum */
    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    /** getMaxHealth */
    public float m_21233_() {
        return (float) m_21051_(Attributes.f_22276_).m_22135_();
    }

    /** getAttribute */
    public AttributeInstance m_21051_(Attribute attribute) {
        // Here any registered attribute yields an instance, made on first use; the game returns
        // null for an attribute the entity type was not given.
        return attributes.m_22146_(attribute);
    }

    /** getItemBySlot */
    public abstract ItemStack m_6844_(EquipmentSlot slot);

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    /** Ticks, then (on the server) fires LivingEquipmentChangeEvent for each slot whose stack changed since the last tick. */
    @Override
    public void tick() {
        super.tick();
        aiStep();
        if (m_9236_().f_46443_) {
            return;
        }
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack current = m_6844_(slot);
            ItemStack last = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            if (!ItemStack.m_41728_(last, current)) {
                lastEquipment.put(slot, current.m_41777_());
                MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, current));
            }
        }
    }

    public void aiStep() {
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.m_128350_("Health", health);
        tag.m_128365_("Attributes", attributes.m_22180_());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.m_128425_("Attributes", 9)) {
            attributes.m_22168_(tag.m_128437_("Attributes", 10));
        }
        if (tag.m_128425_("Health", 99)) {
            m_21153_(tag.m_128457_("Health"));
        }
    }
}
