/*
 * Runs ItemBanManager.sanitizePlayerAttributeNbt on a server player's save tag in both directions:
 * after addAdditionalSaveData writes it and before readAdditionalSaveData reads it. The tag is
 * therefore cleaned on save and again on load. Players for whom ItemBanManager.isBypassed holds,
 * and living entities that are not ServerPlayer, are left untouched.
 */
package com.core.dream_sakura.mixin;

import com.core.dream_sakura.itemban.ItemBanManager;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class PlayerAttributeNbtGuardMixin {
    @Inject(method = "addAdditionalSaveData", at = @At("RETURN"))
    private void dreamSakura$sanitizeWrittenPlayerAttributes(CompoundTag tag, CallbackInfo callback) {
        this.dreamSakura$sanitizePlayerAttributes(tag);
    }

    /**
     * The HEAD injection cleans the tag before the vanilla read uses it, while the save side runs
     * at RETURN, once the tag holds everything written.
     */
    @Inject(method = "readAdditionalSaveData", at = @At("HEAD"))
    private void dreamSakura$sanitizeLoadedPlayerAttributes(CompoundTag tag, CallbackInfo callback) {
        this.dreamSakura$sanitizePlayerAttributes(tag);
    }

    private void dreamSakura$sanitizePlayerAttributes(CompoundTag tag) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (self instanceof ServerPlayer player && !ItemBanManager.isBypassed(player)) {
            ItemBanManager.sanitizePlayerAttributeNbt(tag);
        }
    }
}
