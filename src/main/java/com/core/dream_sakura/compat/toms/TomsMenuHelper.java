package com.core.dream_sakura.compat.toms;

import com.tom.storagemod.gui.StorageTerminalMenu;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class TomsMenuHelper {
    private TomsMenuHelper() {
    }

    /**
     * Pushes into the inventories of the storage terminal the player has open; returns what did not
     * fit.
     */
    public static ItemStack tryInsert(ServerPlayer player, ItemStack stack) {
        if (stack.m_41619_() || !(player.f_36096_ instanceof StorageTerminalMenu menu) || menu.te == null) {
            return stack;
        }
        return menu.te.pushStack(stack);
    }
}
