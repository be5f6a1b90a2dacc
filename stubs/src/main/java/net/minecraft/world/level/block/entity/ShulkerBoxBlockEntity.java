// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity (the host cannot be had here): a 27-slot container block entity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ShulkerBoxBlockEntity extends BaseContainerBlockEntity {
    public ShulkerBoxBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }
}
