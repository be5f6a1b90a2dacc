// Stand-in for Beyond Dimensions' com.wintercogs.beyonddimensions.DataBase.Storage.UnifiedStorage (the mod cannot be had here): only the members this mod calls.
package com.wintercogs.beyonddimensions.DataBase.Storage;

import net.minecraft.world.item.ItemStack;
import standin.host.StorageMods;

/** A net's storage (here one host storage). */
public class UnifiedStorage {
    private final StorageMods.Store store;

    public UnifiedStorage(StorageMods.Store store) {
        this.store = store;
    }

    /** Returns what did not fit (simulate only reports it); the stack given is not changed. */
    public ItemStack insert(ItemStack stack, boolean simulate) {
        return store.insert(stack, simulate);
    }
}
