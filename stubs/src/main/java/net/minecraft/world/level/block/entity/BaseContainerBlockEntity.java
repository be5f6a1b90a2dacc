// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.entity.BaseContainerBlockEntity (the host cannot be had here): 27 item slots held in a Forge ItemStackHandler, offered as the ITEM_HANDLER capability and saved as "Items".
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;

public abstract class BaseContainerBlockEntity extends BlockEntity {
    protected final ItemStackHandler items = new ItemStackHandler(27) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }
    };

    protected BaseContainerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /**
     * Only the Items list is read here, and only it is written on save; vanilla container block
     * entities also load and save a custom name and a lock.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        NonNullList<ItemStack> stacks = NonNullList.m_122780_(items.getSlots(), ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, stacks);
        for (int slot = 0; slot < stacks.size(); slot++) {
            items.setStackInSlot(slot, stacks.get(slot));
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        NonNullList<ItemStack> stacks = NonNullList.m_122780_(items.getSlots(), ItemStack.f_41583_);
        for (int slot = 0; slot < stacks.size(); slot++) {
            stacks.set(slot, items.getStackInSlot(slot));
        }
        ContainerHelper.m_18973_(tag, stacks);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        return capability == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.of(() -> items).cast() : super.getCapability(capability);
    }
}
