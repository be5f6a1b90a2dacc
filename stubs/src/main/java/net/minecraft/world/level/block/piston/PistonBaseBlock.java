// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.piston.PistonBaseBlock (the host cannot be had here): only the members this mod calls; a player's use toggles the piston, as redstone would.
package net.minecraft.world.level.block.piston;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class PistonBaseBlock extends Block {
    /** FACING */
    public static final Property<Direction> f_52588_ = new Property<>("facing", Direction.class);
    public static final Property<Boolean> EXTENDED = new Property<>("extended", Boolean.class);
    private static final int SET_FLAGS = 3;
    /** isSticky */
    private final boolean f_60160_;

    public PistonBaseBlock(boolean sticky) {
        super(true);
        this.f_60160_ = sticky;
        // The default facing is UP here; vanilla pistons default to NORTH.
        registerDefaultState(Map.of(f_52588_, Direction.UP, EXTENDED, false));
    }

    @Override
    public void use(BlockState state, Level level, BlockPos pos, Player player) {
        triggerEvent(state, level, pos, state.m_61143_(EXTENDED) ? 1 : 0, state.m_61143_(f_52588_).ordinal());
    }

    /** A block event: 0 extends, 1 retracts (pulling one block when sticky); true when it did something. */
    public boolean triggerEvent(BlockState state, Level level, BlockPos pos, int id, int param) {
        Direction facing = state.m_61143_(f_52588_);
        if (id == 0) {
            if (!moveBlocks(level, pos, facing, true)) {
                return false;
            }
            level.m_7731_(pos, state.m_61124_(EXTENDED, true), SET_FLAGS);
            level.m_7731_(pos.m_121945_(facing), Blocks.PISTON_HEAD.m_49966_(), SET_FLAGS);
            return true;
        }
        if (id == 1) {
            level.m_7731_(pos.m_121945_(facing), Blocks.AIR.m_49966_(), SET_FLAGS);
            level.m_7731_(pos, state.m_61124_(EXTENDED, false), SET_FLAGS);
            if (f_60160_) {
                moveBlocks(level, pos, facing, false);
            }
            return true;
        }
        return false;
    }

    private boolean moveBlocks(Level level, BlockPos pos, Direction facing, boolean extending) {
        PistonStructureResolver resolver = new PistonStructureResolver(level, pos, facing, extending);
        if (!resolver.m_60422_()) {
            return false;
        }
        for (BlockPos destroyed : resolver.m_60437_()) {
            level.m_7731_(destroyed, Blocks.AIR.m_49966_(), SET_FLAGS);
        }
        Direction movement = extending ? facing : facing.m_122424_();
        List<BlockPos> toPush = resolver.m_60436_();
        // Farthest first, so no block lands on one that has not moved yet.
        for (int index = toPush.size() - 1; index >= 0; index--) {
            BlockPos source = toPush.get(index);
            BlockState moved = level.m_8055_(source);
            level.m_7731_(source, Blocks.AIR.m_49966_(), SET_FLAGS);
            // Blocks and the head move at once through plain setBlock calls, unlike vanilla, which
            // moves them over several ticks through moving-piston block entities.
            level.m_7731_(source.m_121945_(movement), moved, SET_FLAGS);
        }
        return true;
    }
}
