// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.BlockItem (the host cannot be had here): only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block m_40614_() {
        return block;
    }

    @Override
    public String m_5524_() {
        return descriptionId("block");
    }
}
