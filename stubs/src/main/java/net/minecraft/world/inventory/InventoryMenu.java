// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.InventoryMenu (the host cannot be had here): the player's own menu, one slot per inventory slot (no crafting grid here).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        for (int slot = 0; slot < inventory.m_6643_(); slot++)
            m_38897_(new Slot(inventory, slot));
    }
}
