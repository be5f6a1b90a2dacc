// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.chunk.LevelChunk (the host cannot be had here): only the members this mod calls; a column of sections from the level's minimum to maximum build height, and its block entities.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final ChunkPos pos;
    private final LevelChunkSection[] sections;
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
        this.sections = new LevelChunkSection[(level.m_151558_() - level.m_141937_()) >> 4];
        for (int index = 0; index < sections.length; index++) {
            sections[index] = new LevelChunkSection();
        }
    }

    /** getSections */
    public LevelChunkSection[] m_7103_() {
        return sections;
    }

    /** getPos */
    public ChunkPos m_7697_() {
        return pos;
    }

    /** getSectionYFromSectionIndex */
    public int m_151568_(int index) {
        return (level.m_141937_() >> 4) + index;
    }

    /** getBlockEntities */
    public Map<BlockPos, BlockEntity> m_62954_() {
        return blockEntities;
    }

    /** getBlockEntity */
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** getBlockState */
    public BlockState m_8055_(BlockPos pos) {
        int index = (pos.m_123342_() - level.m_141937_()) >> 4;
        if (index < 0 || index >= sections.length) {
            return Blocks.AIR.m_49966_();
        }
        return sections[index].m_62982_(pos.m_123341_() & 15, pos.m_123342_() & 15, pos.m_123343_() & 15);
    }

    /**
     * setBlockState: returns the replaced state, or null when nothing changed (same state, outside
     * the build height, or the section kept its old state). As in the game, a state the section reports
     * replaced by another block runs the old block's removal (its block entity goes) before the chunk
     * checks what the section holds; a block change then places the new block entity.
     */
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean isMoving) {
        int index = (pos.m_123342_() - level.m_141937_()) >> 4;
        if (index < 0 || index >= sections.length) {
            return null;
        }
        int x = pos.m_123341_() & 15, y = pos.m_123342_() & 15, z = pos.m_123343_() & 15;
        LevelChunkSection section = sections[index];
        BlockState previous = section.setBlockState(x, y, z, state, false);
        if (previous == state) {
            return null;
        }
        BlockPos key = pos.m_7949_();
        if (previous.m_60734_() != state.m_60734_()) {
            blockEntities.remove(key);
        }
        if (section.m_62982_(x, y, z) != state) {
            return null;
        }
        if (previous.m_60734_() != state.m_60734_()) {
            BlockEntity blockEntity = state.m_60734_().newBlockEntity(key, state);
            if (blockEntity != null) {
                blockEntities.put(key, blockEntity);
            }
        }
        return previous;
    }
}
