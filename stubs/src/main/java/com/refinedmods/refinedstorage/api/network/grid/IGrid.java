// Stand-in for Refined Storage's com.refinedmods.refinedstorage.api.network.grid.IGrid (the mod cannot be had here): only the members this mod calls.
package com.refinedmods.refinedstorage.api.network.grid;

import com.refinedmods.refinedstorage.api.network.INetwork;

public interface IGrid {
    /** Null while the grid is not connected to a network. */
    INetwork getNetwork();
}
