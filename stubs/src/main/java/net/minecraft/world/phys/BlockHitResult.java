// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.BlockHitResult (the host cannot be had here): only the members this mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** A block face the crosshair points at. */
public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos blockPos;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos) {
        super(location);
        this.direction = direction;
        this.blockPos = blockPos;
    }

    @Override
    public Type m_6662_() {
        return Type.BLOCK;
    }

    /** getBlockPos */
    public BlockPos m_82425_() {
        return blockPos;
    }

    /** getDirection */
    public Direction m_82434_() {
        return direction;
    }
}
