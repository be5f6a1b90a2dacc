// Stand-in for Minecraft 1.20.1's net.minecraft.core.BlockPos (the host cannot be had here): only the members this mod calls.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    /** ZERO */
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);
    // asLong packs x and z in 26 bits each and y in 12 bits.
    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** containing(x, y, z) */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** relative(Direction) */
    public BlockPos m_121945_(Direction direction) {
        return m_5484_(direction, 1);
    }

    /** relative(Direction, distance) */
    public BlockPos m_5484_(Direction direction, int distance) {
        return new BlockPos(m_123341_() + direction.stepX * distance, m_123342_() + direction.stepY * distance,
                m_123343_() + direction.stepZ * distance);
    }

    /** immutable */
    public BlockPos m_7949_() {
        return this;
    }

    /** asLong */
    public long m_121878_() {
        long mask = (1L << XZ_BITS) - 1;
        return ((m_123341_() & mask) << (XZ_BITS + Y_BITS)) | ((m_123343_() & mask) << Y_BITS)
                | (m_123342_() & ((1L << Y_BITS) - 1));
    }

    /** of(long) */
    public static BlockPos m_122022_(long packed) {
        int x = (int) (packed << (64 - XZ_BITS - XZ_BITS - Y_BITS) >> (64 - XZ_BITS));
        int z = (int) (packed << (64 - XZ_BITS - Y_BITS) >> (64 - XZ_BITS));
        int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
        return new BlockPos(x, y, z);
    }
}
