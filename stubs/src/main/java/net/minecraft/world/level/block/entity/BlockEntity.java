// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.entity.BlockEntity (the host cannot be had here): only the members this mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

public class BlockEntity implements ICapabilityProvider {
    private final BlockPos worldPosition;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.worldPosition = pos.m_7949_();
    }

    /** getBlockPos */
    public BlockPos m_58899_() {
        return worldPosition;
    }

    /** setChanged: chunks are not written to disk by this host, so there is nothing to mark. */
    public void m_6596_() {
    }

    /** load */
    public void m_142466_(CompoundTag tag) {
    }

    /** saveAdditional */
    protected void m_183515_(CompoundTag tag) {
    }

    /** saveWithoutMetadata */
    public CompoundTag m_187480_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        return LazyOptional.empty();
    }
}
