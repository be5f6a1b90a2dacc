/*
 * Gives a chunk section its own level and position so that RegionService can veto raw block writes
 * into it. dreamSakura$bindRegionCoordinates must be called first; until then the level field is
 * null and every write proceeds as normal. Each setBlockState call turns the section-local x, y, z
 * into a world BlockPos. If RegionService.blocksImmutableMutation agrees, the write is cut short
 * at HEAD.
 */
package com.core.dream_sakura.mixin;

import com.core.dream_sakura.region.RegionService;
import com.core.dream_sakura.region.RegionTrackedChunkSection;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunkSection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LevelChunkSection.class)
public abstract class LevelChunkSectionMutationGuardMixin implements RegionTrackedChunkSection {

    @Unique private ServerLevel dreamSakura$regionLevel;
    @Unique private int dreamSakura$regionChunkX;
    @Unique private int dreamSakura$regionSectionY;
    @Unique private int dreamSakura$regionChunkZ;

    @Override
    public void dreamSakura$bindRegionCoordinates(ServerLevel level, int chunkX, int sectionY, int chunkZ) {
        dreamSakura$regionChunkX = chunkX;
        dreamSakura$regionSectionY = sectionY;
        dreamSakura$regionChunkZ = chunkZ;
        // The injector treats a non-null level as the sign that binding has happened.
        dreamSakura$regionLevel = level;
    }

    @Inject(
            method = "setBlockState(IIILnet/minecraft/world/level/block/state/BlockState;Z)Lnet/minecraft/world/level/block/state/BlockState;",
            at = @At("HEAD"),
            cancellable = true
    )
    private void dreamSakura$blockRawSectionWrite(int x, int y, int z, BlockState state, boolean useLocks,
                                                  CallbackInfoReturnable<BlockState> callback) {
        ServerLevel level = dreamSakura$regionLevel;
        if (level == null) {
            return;
        }
        // Chunk and section coordinates count in 16-block units, so shifting by 4 and adding the
        // local offset gives the world position. For example, chunkX 2 with x 5 gives 2 * 16 + 5 =
        // 37.
        BlockPos pos = new BlockPos(
                (dreamSakura$regionChunkX << 4) + x,
                (dreamSakura$regionSectionY << 4) + y,
                (dreamSakura$regionChunkZ << 4) + z
        );
        if (RegionService.blocksImmutableMutation(level, pos)) {
            // Returns the new state as the replaced one, so the section is left as it was and the
            // chunk sees no change: the old block's removal (its contents, its block entity) never runs.
            callback.setReturnValue(state);
        }
    }
}
