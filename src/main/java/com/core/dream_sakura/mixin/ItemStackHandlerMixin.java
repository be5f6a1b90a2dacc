/*
 * Makes every Forge ItemStackHandler hold on to a DREAM_FINALE stack already in a slot, using
 * three HEAD injections that check the slot's current content. A setStackInSlot call with a null
 * or m_41619_ stack is cancelled. An extractItem call returns ItemStack.f_41583_ instead of
 * running. An insertItem call hands the whole input back when it is not m_41619_ and m_150942_
 * fails against the current stack. All three step aside while ItemBanRemovalContext is active or
 * PlayerContextTracker reports the current player as creative.
 */
package com.core.dream_sakura.mixin;

import com.core.dream_sakura.itemban.ItemBanRemovalContext;
import com.core.dream_sakura.items.RegistryItem;
import com.core.dream_sakura.util.PlayerContextTracker;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ItemStackHandler.class, remap = false)
public class ItemStackHandlerMixin {

    /**
     * Only writes whose new stack is null or m_41619_ are examined. The slot's present content
     * decides whether the write is cancelled.
     */
    @Inject(method = "setStackInSlot", at = @At("HEAD"), cancellable = true, remap = false)
    private void dreamSakura$protectFromUniversalDisarm(int slot, ItemStack stack, CallbackInfo ci) {
        if (ItemBanRemovalContext.isActive()) return;
        if (dreamSakura$isCreativeMode()) return;

        ItemStackHandler self = (ItemStackHandler)(Object)this;

        if (stack == null || stack.m_41619_()) {
            ItemStack currentStack = self.getStackInSlot(slot);
            if (dreamSakura$isProtectedHaloItem(currentStack)) {
                ci.cancel();
            }
        }
    }

    /**
     * Setting a return value on a cancellable callback makes extractItem return at once, so
     * nothing leaves the slot, for simulated and real calls alike.
     */
    @Inject(method = "extractItem", at = @At("HEAD"), cancellable = true, remap = false)
    private void dreamSakura$protectFromExtract(int slot, int amount, boolean simulate,
                                                CallbackInfoReturnable<ItemStack> cir) {
        if (ItemBanRemovalContext.isActive()) return;
        if (dreamSakura$isCreativeMode()) return;

        ItemStackHandler self = (ItemStackHandler)(Object)this;
        ItemStack currentStack = self.getStackInSlot(slot);

        if (dreamSakura$isProtectedHaloItem(currentStack)) {
            cir.setReturnValue(ItemStack.f_41583_);
        }
    }

    @Inject(method = "insertItem", at = @At("HEAD"), cancellable = true, remap = false)
    private void dreamSakura$protectFromOverwrite(int slot, ItemStack toInsert, boolean simulate,
                                                  CallbackInfoReturnable<ItemStack> cir) {
        if (ItemBanRemovalContext.isActive()) return;
        if (dreamSakura$isCreativeMode()) return;

        ItemStackHandler self = (ItemStackHandler)(Object)this;
        ItemStack currentStack = self.getStackInSlot(slot);

        // Returning toInsert unchanged tells the caller that none of it went in. An input that
        // passes m_41619_, or that satisfies m_150942_ against the current stack, goes on to
        // normal insertion.
        if (dreamSakura$isProtectedHaloItem(currentStack) && !toInsert.m_41619_()
                && !ItemStack.m_150942_(currentStack, toInsert)) {
            cir.setReturnValue(toInsert);
        }
    }

    @Unique
    private boolean dreamSakura$isProtectedHaloItem(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        return stack.m_41720_() == RegistryItem.DREAM_FINALE.get();
    }

    @Unique
    private boolean dreamSakura$isCreativeMode() {
        // A handler has no player of its own, so creative mode is taken from
        // PlayerContextTracker's current player.
        return PlayerContextTracker.isCurrentPlayerCreative();
    }
}
