/*
 * Listens on the Forge event bus for Curios slot changes and puts a DREAM_FINALE stack back when
 * it leaves a slot and the new stack passes m_41619_. onCurioChange lets the change stand in four
 * cases: while ItemBanRemovalContext is active, when f_46443_ holds for the level, when the entity
 * is not a Player, and when m_7500_ holds for the player. In every other case it hands the removed
 * stack to restoreInHaloGroup, which writes it into the "halo" group. The shared RESTORING set
 * stops a second restore for the same key from starting while one is still running.
 */
package com.core.dream_sakura.listener;

import com.core.dream_sakura.itemban.ItemBanRemovalContext;
import com.core.dream_sakura.items.RegistryItem;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.event.CurioChangeEvent;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * 处理光环饰品被移除时自动放回格子。
 */
public class CuriosProtectionEventHandler {

    /**
     * Holds the keys of restores in progress. The concurrent set makes add and remove atomic per
     * key. When add returns false, a restore for that key is already underway.
     */
    private static final Set<String> RESTORING = ConcurrentHashMap.newKeySet();

    public static void register() {
        MinecraftForge.EVENT_BUS.register(new CuriosProtectionEventHandler());
    }

    /**
     * Writes the stack into the first "halo" slot for which m_41619_ holds, then returns, so the
     * stack is placed at most once. Nothing is written if the group is absent or no slot
     * qualifies.
     */
    private static void restoreInHaloGroup(Player player, ItemStack stack) {
        CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
            ICurioStacksHandler haloStacks = handler.getCurios().get("halo");
            if (haloStacks == null) return;

            IDynamicStackHandler stacks = haloStacks.getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) {
                if (stacks.getStackInSlot(i).m_41619_()) {
                    stacks.setStackInSlot(i, stack);
                    return;
                }
            }
        });
    }

    /**
     * HIGHEST priority makes this listener run before lower-priority listeners on the same event.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onCurioChange(CurioChangeEvent event) {
        // Removals made while ItemBanRemovalContext is active are left in place, so the ban system
        // can take the item.
        if (ItemBanRemovalContext.isActive()) return;
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!(event.getEntity() instanceof Player)) return;

        Player player = (Player) event.getEntity();
        if (player.m_7500_()) return;

        ItemStack fromStack = event.getFrom();
        ItemStack toStack = event.getTo();

        if (isProtectedHaloItem(fromStack) && toStack.m_41619_()) {
            String key = player.m_20149_() + ":halo";
            // Only the first entrant for this key restores. The finally block clears the key even
            // if the restore throws, so later changes for this player are not shut out.
            if (!RESTORING.add(key)) return;
            try {
                restoreInHaloGroup(player, fromStack);
            } finally {
                RESTORING.remove(key);
            }
        }
    }

    private boolean isProtectedHaloItem(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        return stack.m_41720_() == RegistryItem.DREAM_FINALE.get();
    }
}
