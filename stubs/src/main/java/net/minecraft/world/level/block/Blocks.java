// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.Blocks (the host cannot be had here): the few vanilla blocks the code and the example use, registered in ForgeRegistries.BLOCKS.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    public static final Block AIR = register("air", new Block(false));
    public static final Block STONE = register("stone", new Block(true));
    public static final Block DIRT = register("dirt", new Block(true));
    /**
     * A plain solid block with no properties, unlike vanilla's ChestBlock, which has facing, type
     * and waterlogged states.
     */
    public static final Block CHEST = register("chest", new Block(true) {
        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new ChestBlockEntity(pos, state);
        }
    });
    public static final Block SHULKER_BOX = register("shulker_box", new ShulkerBoxBlock());
    public static final Block PISTON = register("piston", new PistonBaseBlock(false));
    public static final Block STICKY_PISTON = register("sticky_piston", new PistonBaseBlock(true));
    /**
     * A plain block with no facing, unlike vanilla's PistonHeadBlock.
     */
    public static final Block PISTON_HEAD = register("piston_head", new Block(true));

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), block);
        return block;
    }
}
