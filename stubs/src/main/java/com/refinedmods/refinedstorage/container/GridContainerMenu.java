// Stand-in for Refined Storage's com.refinedmods.refinedstorage.container.GridContainerMenu (the mod cannot be had here): only the members this mod calls.
package com.refinedmods.refinedstorage.container;

import com.refinedmods.refinedstorage.api.network.grid.IGrid;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** The menu of a grid. */
public class GridContainerMenu extends AbstractContainerMenu {
    private final IGrid grid;

    public GridContainerMenu(IGrid grid) {
        this.grid = grid;
    }

    public IGrid getGrid() {
        return grid;
    }
}
