/*
 * Stops pistons from acting whenever RegionService reports a protected position. It does this at
 * two points: triggerEvent, which handles the block event, and moveBlocks, which performs the push
 * or pull. Setting the return value to false at HEAD refuses the action before the vanilla body
 * runs. When f_60160_ is set, event 1 gets extra checks on the positions one and two blocks ahead
 * of the piston before the full move check.
 */
package com.core.dream_sakura.mixin;

import com.core.dream_sakura.region.RegionService;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PistonBaseBlock.class)
public abstract class PistonBaseBlockMoveGuardMixin {
    @Shadow
    @Final
    private boolean f_60160_;

    @Inject(method = "triggerEvent", at = @At("HEAD"), cancellable = true)
    private void dreamSakura$cancelProtectedPistonTrigger(
            BlockState state,
            Level level,
            BlockPos pistonPos,
            int eventId,
            int eventParam,
            CallbackInfoReturnable<Boolean> callback
    ) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // Every position checked below is derived from this facing.
        Direction facing = state.m_61143_(PistonBaseBlock.f_52588_);
        // Event 0 is checked with the extending flag set to true, and the method returns here
        // whatever the outcome.
        if (eventId == 0) {
            if (RegionService.blocksPistonMove(serverLevel, pistonPos, facing, true, null)) {
                callback.setReturnValue(false);
            }
            return;
        }

        // Both the space directly ahead and the block two ahead must be free of automated-change
        // protection. For example, a piston at y 64 facing up checks y 65 and y 66.
        if (eventId == 1 && this.f_60160_) {
            BlockPos destination = pistonPos.m_121945_(facing);
            BlockPos pullSource = pistonPos.m_5484_(facing, 2);
            if (RegionService.blocksAutomatedChange(serverLevel, destination)
                    || RegionService.blocksAutomatedChange(serverLevel, pullSource)) {
                callback.setReturnValue(false);
                return;
            }
        }

        // With f_60160_ set, event 1 runs the full move check with the extending flag set to
        // false. Otherwise, events 1 and 2 check only the piston's own position and the one ahead
        // of it.
        if (eventId == 1 && this.f_60160_) {
            if (RegionService.blocksPistonMove(serverLevel, pistonPos, facing, false, null)) {
                callback.setReturnValue(false);
            }
        } else if ((eventId == 1 || eventId == 2)
                && (RegionService.blocksAutomatedChange(serverLevel, pistonPos)
                || RegionService.blocksAutomatedChange(serverLevel, pistonPos.m_121945_(facing)))) {
            callback.setReturnValue(false);
        }
    }

    /**
     * Applies the same move check at the move itself, so a moveBlocks call is refused even when it
     * is reached without the triggerEvent checks above.
     */
    @Inject(method = "moveBlocks(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/core/Direction;Z)Z", at = @At("HEAD"), cancellable = true)
    private void dreamSakura$cancelProtectedMoveTransaction(
            Level level,
            BlockPos pistonPos,
            Direction facing,
            boolean extending,
            CallbackInfoReturnable<Boolean> callback
    ) {
        if (level instanceof ServerLevel serverLevel
                && RegionService.blocksPistonMove(serverLevel, pistonPos, facing, extending, null)) {
            callback.setReturnValue(false);
        }
    }
}
