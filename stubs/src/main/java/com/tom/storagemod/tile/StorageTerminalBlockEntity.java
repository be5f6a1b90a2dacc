// Stand-in for Tom's Simple Storage's com.tom.storagemod.tile.StorageTerminalBlockEntity (the mod cannot be had here): only the members this mod calls.
package com.tom.storagemod.tile;

import net.minecraft.world.item.ItemStack;
import standin.host.StorageMods;

/** A storage terminal, pushing into the inventories it is connected to (here one host storage). */
public class StorageTerminalBlockEntity {
    private final StorageMods.Store connected;

    public StorageTerminalBlockEntity(StorageMods.Store connected) {
        this.connected = connected;
    }

    /** Returns what did not fit; the stack given is not changed. */
    public ItemStack pushStack(ItemStack stack) {
        return connected.insert(stack, false);
    }
}
