// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.item.ItemEntity (the host cannot be had here): only the members this mod calls; a stack lying still until a player touching it picks it up.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

public class ItemEntity extends Entity {
    /** Ticks before a freshly dropped item can be picked up. */
    public int pickupDelay = 10;
    private ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level, 0.25F, 0.25F);
        m_6034_(x, y, z);
        this.item = item;
    }

    /** getItem */
    public ItemStack m_32055_() {
        return item;
    }

    /** setItem */
    public void m_32045_(ItemStack item) {
        this.item = item;
    }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0) {
            pickupDelay--;
        }
        if (item.m_41619_()) {
            m_146870_();
        }
    }

    /** playerTouch: unless EntityItemPickupEvent is cancelled, moves what fits into the inventory. */
    public void m_6123_(Player player) {
        if (pickupDelay > 0 || MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(player, this))) {
            return;
        }
        player.m_150109_().m_36054_(item);
        if (item.m_41619_()) {
            m_146870_();
        }
    }
}
