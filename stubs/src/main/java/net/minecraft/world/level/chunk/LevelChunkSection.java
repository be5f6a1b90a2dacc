// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.chunk.LevelChunkSection (the host cannot be had here): 16x16x16 block states; every block write goes through setBlockState.
package net.minecraft.world.level.chunk;

import java.util.Arrays;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    /** Indexed (y * 16 + z) * 16 + x; null while the section holds only air. */
    private BlockState[] states;

    /** Writes a state at section-local coordinates and returns the one it replaced. */
    public BlockState setBlockState(int x, int y, int z, BlockState state, boolean useLocks) {
        BlockState previous = m_62982_(x, y, z);
        if (states == null) {
            if (state.m_60795_()) {
                return previous;
            }
            states = new BlockState[16 * 16 * 16];
            Arrays.fill(states, Blocks.AIR.m_49966_());
        }
        states[(y * 16 + z) * 16 + x] = state;
        return previous;
    }

    /** getBlockState */
    public BlockState m_62982_(int x, int y, int z) {
        return states == null ? Blocks.AIR.m_49966_() : states[(y * 16 + z) * 16 + x];
    }
}
