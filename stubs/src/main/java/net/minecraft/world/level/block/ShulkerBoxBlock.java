// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.ShulkerBoxBlock (the host cannot be had here): only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ShulkerBoxBlock extends Block {
    public ShulkerBoxBlock() {
        super(true);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ShulkerBoxBlockEntity(pos, state);
    }
}
