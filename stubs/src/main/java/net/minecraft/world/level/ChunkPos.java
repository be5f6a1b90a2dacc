// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.ChunkPos (the host cannot be had here): only the members this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    /** x, z */
    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    public ChunkPos(BlockPos pos) {
        this(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** asLong(x, z) */
    public static long m_45589_(int x, int z) {
        return (x & 0xFFFFFFFFL) | ((z & 0xFFFFFFFFL) << 32);
    }

    /** asLong(BlockPos) */
    public static long m_151388_(BlockPos pos) {
        return m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }
}
