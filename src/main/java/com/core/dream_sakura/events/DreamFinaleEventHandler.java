/*
 * Checks whether a server player has the DREAM_FINALE item equipped in any Curios slot. It walks
 * every slot of every curio stacks handler and stops at the first match.
 */
package com.core.dream_sakura.events;

import com.core.dream_sakura.items.RegistryItem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class DreamFinaleEventHandler {
    private DreamFinaleEventHandler() {
    }

    /**
     * True when DREAM_FINALE sits in any of the player's Curios slots.
     */
    public static boolean hasDreamFinale(ServerPlayer player) {
        // If the player has no Curios inventory, the Optional is empty and the result is false.
        return CuriosApi.getCuriosInventory(player).resolve()
                .map(handler -> handler.getCurios().values().stream().anyMatch(stacksHandler -> {
                    IDynamicStackHandler stacks = stacksHandler.getStacks();
                    for (int i = 0; i < stacks.getSlots(); i++) {
                        ItemStack stack = stacks.getStackInSlot(i);
                        // Comparing by identity works because a registered item is a single shared
                        // instance, so every stack of it points to the same object.
                        if (stack.m_41720_() == RegistryItem.DREAM_FINALE.get()) {
                            return true;
                        }
                    }
                    return false;
                }))
                .orElse(false);
    }
}
