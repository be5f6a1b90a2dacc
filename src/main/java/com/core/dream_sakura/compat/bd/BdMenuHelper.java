package com.core.dream_sakura.compat.bd;

import com.wintercogs.beyonddimensions.DataBase.DimensionsNet;
import com.wintercogs.beyonddimensions.Menu.DimensionsNetMenu;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class BdMenuHelper {
    private BdMenuHelper() {
    }

    /**
     * Inserts into the player's dimensions net while its terminal is open; returns what did not fit.
     */
    public static ItemStack tryInsert(ServerPlayer player, ItemStack stack) {
        if (stack.m_41619_() || !(player.f_36096_ instanceof DimensionsNetMenu)) {
            return stack;
        }
        DimensionsNet net = DimensionsNet.getNetFromPlayer(player);
        return net == null ? stack : net.getUnifiedStorage().insert(stack, false);
    }
}
