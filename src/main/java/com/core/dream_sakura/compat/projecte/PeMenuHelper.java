/*
 * Turns an item stack into ProjectE EMC while the player has a transmutation table open. The
 * stack's EMC value times its count is added to the player's stored EMC, and the item is learned
 * if it is new. Empty stacks, other menus and items with no EMC value come back unchanged.
 */
package com.core.dream_sakura.compat.projecte;

import java.math.BigInteger;
import moze_intel.projecte.api.ItemInfo;
import moze_intel.projecte.api.capabilities.IKnowledgeProvider;
import moze_intel.projecte.api.proxy.IEMCProxy;
import moze_intel.projecte.api.proxy.ITransmutationProxy;
import moze_intel.projecte.gameObjs.container.TransmutationContainer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class PeMenuHelper {
    private PeMenuHelper() {
    }

    /**
     * While the player has a transmutation table open, the whole stack turns into the player's EMC
     * and the item is learned. Items without EMC stay.
     */
    public static ItemStack tryInsert(ServerPlayer player, ItemStack stack) {
        if (stack.m_41619_() || !(player.f_36096_ instanceof TransmutationContainer)) {
            return stack;
        }
        // A value of zero or less means the item has no EMC, so the stack is returned as it is.
        long value = IEMCProxy.INSTANCE.getValue(stack);
        if (value <= 0L) {
            return stack;
        }
        IKnowledgeProvider knowledge = ITransmutationProxy.INSTANCE.getKnowledgeProviderFor(player.m_20148_());
        // The multiplication is done in BigInteger so it cannot overflow a long. For example,
        // value 32 times 64 items adds 2048.
        knowledge.setEmc(knowledge.getEmc().add(BigInteger.valueOf(value).multiply(BigInteger.valueOf(stack.m_41613_()))));
        knowledge.syncEmc(player);
        ItemInfo info = ItemInfo.fromStack(stack);
        // The knowledge sync is sent only when addKnowledge reports the item as newly learned.
        if (knowledge.addKnowledge(info)) {
            knowledge.syncKnowledgeChange(player, info, true);
        }
        // Returning the empty stack tells the caller that the whole stack was consumed.
        return ItemStack.f_41583_;
    }
}
