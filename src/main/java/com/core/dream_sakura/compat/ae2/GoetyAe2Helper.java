/*
 * Sends an item stack into the AE2 ME storage behind the terminal the player has open and returns
 * the part that did not fit. If the player has no such menu, the stack cannot be keyed, or the
 * host has no inventory, the stack comes back unchanged.
 */
package com.core.dream_sakura.compat.ae2;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.storage.MEStorage;
import appeng.menu.me.common.MEStorageMenu;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class GoetyAe2Helper {
    private GoetyAe2Helper() {
    }

    /**
     * Inserts into the ME network whose terminal the player has open; returns what did not fit.
     */
    public static ItemStack tryInsert(ServerPlayer player, ItemStack stack) {
        AEItemKey key = AEItemKey.of(stack);
        if (key == null || !(player.f_36096_ instanceof MEStorageMenu menu)) {
            return stack;
        }
        MEStorage storage = menu.getHost().getInventory();
        if (storage == null) {
            return stack;
        }
        // MODULATE performs the insert for real and does not just simulate it.
        long inserted = storage.insert(key, stack.m_41613_(), Actionable.MODULATE, IActionSource.ofPlayer(player));
        // The remainder is the original count minus what was accepted. For example, 64 offered and
        // 40 inserted leaves a stack of 24.
        return stack.m_255036_(stack.m_41613_() - (int) inserted);
    }
}
