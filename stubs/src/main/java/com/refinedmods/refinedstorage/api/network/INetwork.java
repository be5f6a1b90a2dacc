// Stand-in for Refined Storage's com.refinedmods.refinedstorage.api.network.INetwork (the mod cannot be had here): only the members this mod calls.
package com.refinedmods.refinedstorage.api.network;

import com.refinedmods.refinedstorage.api.util.Action;
import net.minecraft.world.item.ItemStack;

public interface INetwork {
    /** Inserts size items like stack (SIMULATE only reports) and returns what did not fit; stack is not changed. */
    ItemStack insertItem(ItemStack stack, int size, Action action);
}
