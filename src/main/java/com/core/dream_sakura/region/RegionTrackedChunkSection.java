package com.core.dream_sakura.region;

import net.minecraft.server.level.ServerLevel;

/**
 * Implemented on LevelChunkSection by LevelChunkSectionMutationGuardMixin; bound by
 * RegionSectionBindingHandler when the chunk loads.
 */
public interface RegionTrackedChunkSection {
    void dreamSakura$bindRegionCoordinates(ServerLevel level, int chunkX, int sectionY, int chunkZ);
}
