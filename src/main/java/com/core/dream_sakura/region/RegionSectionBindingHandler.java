/*
 * On each server-side chunk load, passes every section that implements RegionTrackedChunkSection
 * the level plus values taken from the chunk's position and from m_151568_ of the section's index.
 * It runs at HIGHEST priority so these sections are bound before lower-priority handlers of the
 * same load event.
 */
package com.core.dream_sakura.region;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dream_sakura")
public final class RegionSectionBindingHandler {
    private RegionSectionBindingHandler() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Client levels and chunks that are not LevelChunk instances are ignored.
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getChunk() instanceof LevelChunk chunk)) {
            return;
        }
        LevelChunkSection[] sections = chunk.m_7103_();
        for (int index = 0; index < sections.length; index++) {
            LevelChunkSection section = sections[index];
            if (section instanceof RegionTrackedChunkSection tracked) {
                tracked.dreamSakura$bindRegionCoordinates(
                        level,
                        chunk.m_7697_().f_45578_,
                        chunk.m_151568_(index),
                        chunk.m_7697_().f_45579_
                );
            }
        }
    }
}
