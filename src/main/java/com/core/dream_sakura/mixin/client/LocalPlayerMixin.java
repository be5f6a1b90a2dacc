/*
 * Adjusts the local player each aiStep in two ways. First, it sets the entity reach attribute
 * whenever the held stack changes item or sword form. Second, it re-enables flight when the player
 * holds the protection. A second injection records the flying flag right after aiStep writes it.
 * The HEAD hook on the next aiStep compares against that recorded value, so flight that was on
 * when aiStep last wrote it is switched back on if something turned it off between ticks.
 */
package com.core.dream_sakura.mixin.client;

import com.core.dream_sakura.items.RegistryItem;
import com.core.dream_sakura.power.DreamSakuraHealthManager;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeMod;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

@Mixin(LocalPlayer.class)
public abstract class LocalPlayerMixin {

    /**
     * Value of the flying flag as it stood right after the last field store in aiStep. It stays
     * false until the first such store.
     */
    @Unique
    private boolean dreamSakura$flightIntent;

    /**
     * Stack the reach attribute was last set for. It starts as the default stack, so the first
     * tick with a Dream Finale in sword form reads as a change.
     */
    @Unique
    private ItemStack dreamSakura$lastMainHand = ItemStack.f_41583_;

    /**
     * 检查玩家是否满足 Dream Finale 保护条件
     * 必须装备 Dream Finale 饰品，且梦樱生命值大于0
     */
    @Unique
    private static boolean dreamSakura$hasDreamFinaleProtection(Player player) {
        // An AtomicBoolean is used because the nested lambdas cannot assign a local variable. The
        // return inside the loop only leaves the current slot group; the other groups are still
        // visited, but the flag never goes back to false.
        AtomicBoolean hasCurio = new AtomicBoolean(false);
        Optional<ICuriosItemHandler> curiosHandler = CuriosApi.getCuriosInventory(player).resolve();
        curiosHandler.ifPresent(handler -> {
            handler.getCurios().forEach((id, handlerData) -> {
                for (int i = 0; i < handlerData.getStacks().getSlots(); i++) {
                    ItemStack stack = handlerData.getStacks().getStackInSlot(i);
                    if (stack.m_41720_() == RegistryItem.DREAM_FINALE.get()) {
                        hasCurio.set(true);
                        return;
                    }
                }
            });
        });
        // With no curios inventory, or no Dream Finale in any slot, the health lookup is skipped
        // and the result is false.
        if (!hasCurio.get()) {
            return false;
        }
        return DreamSakuraHealthManager.getDreamSakuraHealth(player) > 0;
    }

    @Unique
    private static boolean dreamSakura$isSwordForm(ItemStack stack) {
        // Null stacks, other items, and stacks without a tag are all treated as not in sword form.
        if (stack == null || !stack.m_150930_(RegistryItem.DREAM_FINALE.get())) return false;
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_("SwordForm");
    }

    @Inject(method = "aiStep", at = @At("HEAD"))
    private void dreamSakura$restoreFlight(CallbackInfo ci) {
        LocalPlayer self = (LocalPlayer) (Object) this;

        ItemStack current = self.m_21205_();
        boolean currentSwordForm = dreamSakura$isSwordForm(current);
        boolean previousSwordForm = dreamSakura$isSwordForm(dreamSakura$lastMainHand);
        // A change is either a different item or the same Dream Finale flipping its SwordForm tag.
        // Swapping between two stacks of the same item with the same form keeps the current reach.
        if (!current.m_150930_(dreamSakura$lastMainHand.m_41720_())
                || currentSwordForm != previousSwordForm) {
            dreamSakura$lastMainHand = current.m_41777_();
            AttributeInstance attr = self.m_21051_(ForgeMod.ENTITY_REACH.get());
            if (attr != null) {
                // Example: a Dream Finale with SwordForm true gives a reach of 1024.0. Any other
                // stack resets it to 4.5.
                attr.m_22100_(currentSwordForm ? 1024.0 : 4.5);
            }
        }

        // The reach update above still runs in these states. Only the flight restore is skipped,
        // and captureIntent skips the same states, so intent is neither recorded nor applied
        // there.
        if (self.m_7500_() || self.m_5833_()) {
            return;
        }
        if (!dreamSakura$hasDreamFinaleProtection(self)) {
            return;
        }
        // Flying is set back to true only when the recorded intent is true, the first ability flag
        // allows it, and flying is currently false.
        if (dreamSakura$flightIntent && self.m_150110_().f_35936_ && !self.m_150110_().f_35935_) {
            self.m_150110_().f_35935_ = true;
        }
    }

    /**
     * Fires after every store to Abilities.flying inside aiStep, so the recorded intent is the
     * last value that aiStep itself wrote.
     */
    @Inject(method = "aiStep", at = @At(value = "FIELD", target = "Lnet/minecraft/world/entity/player/Abilities;flying:Z", opcode = Opcodes.PUTFIELD, shift = At.Shift.AFTER))
    private void dreamSakura$captureIntent(CallbackInfo ci) {
        LocalPlayer self = (LocalPlayer) (Object) this;
        if (self.m_7500_() || self.m_5833_()) return;
        dreamSakura$flightIntent = self.m_150110_().f_35935_;
    }
}
