// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.piston.PistonStructureResolver (the host cannot be had here): the straight line of blocks a piston moves.
package net.minecraft.world.level.block.piston;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Extending pushes the blocks in front of the piston along facing; retracting pulls the one block
 * two in front back. Air ends the line; a block with a block entity, a piston head or an extended
 * piston cannot move, nor can more than 12 blocks or a line that reaches the build limit.
 */
public class PistonStructureResolver {
    private static final int MAX_PUSH = 12;
    private final Level level;
    private final BlockPos start;
    private final Direction movement;
    private final boolean extending;
    private final List<BlockPos> toPush = new ArrayList<>();

    public PistonStructureResolver(Level level, BlockPos pistonPos, Direction facing, boolean extending) {
        this.level = level;
        this.extending = extending;
        this.movement = extending ? facing : facing.m_122424_();
        this.start = extending ? pistonPos.m_121945_(facing) : pistonPos.m_5484_(facing, 2);
    }

    /** resolve */
    public boolean m_60422_() {
        toPush.clear();
        BlockPos cursor = start;
        while (!level.m_8055_(cursor).m_60795_()) {
            if (!movable(cursor) || toPush.size() == MAX_PUSH) {
                toPush.clear();
                return !extending;
            }
            toPush.add(cursor);
            if (!extending) {
                break;
            }
            cursor = cursor.m_121945_(movement);
        }
        return true;
    }

    private boolean movable(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        int y = pos.m_123342_() + movement.stepY;
        return level.m_7702_(pos) == null && !state.m_60713_(Blocks.PISTON_HEAD)
                && !(state.m_60734_() instanceof PistonBaseBlock && state.m_61143_(PistonBaseBlock.EXTENDED))
                && y >= level.m_141937_() && y < level.m_151558_();
    }

    /** getToPush */
    public List<BlockPos> m_60436_() {
        return toPush;
    }

    /** getToDestroy: no block of this host breaks when pushed */
    public List<BlockPos> m_60437_() {
        return List.of();
    }
}
