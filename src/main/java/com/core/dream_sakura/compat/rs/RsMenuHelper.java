package com.core.dream_sakura.compat.rs;

import com.refinedmods.refinedstorage.api.network.INetwork;
import com.refinedmods.refinedstorage.api.util.Action;
import com.refinedmods.refinedstorage.container.GridContainerMenu;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class RsMenuHelper {
    private RsMenuHelper() {
    }

    /**
     * Inserts into the network of the grid the player has open; returns what did not fit.
     */
    public static ItemStack tryInsert(ServerPlayer player, ItemStack stack) {
        if (stack.m_41619_() || !(player.f_36096_ instanceof GridContainerMenu menu)) {
            return stack;
        }
        INetwork network = menu.getGrid().getNetwork();
        return network == null ? stack : network.insertItem(stack, stack.m_41613_(), Action.PERFORM);
    }
}
