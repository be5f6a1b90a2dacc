// Stand-in for Tom's Simple Storage's com.tom.storagemod.gui.StorageTerminalMenu (the mod cannot be had here): only the members this mod calls.
package com.tom.storagemod.gui;

import com.tom.storagemod.tile.StorageTerminalBlockEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** The menu of a storage terminal. */
public class StorageTerminalMenu extends AbstractContainerMenu {
    public final StorageTerminalBlockEntity te;

    public StorageTerminalMenu(StorageTerminalBlockEntity te) {
        this.te = te;
    }
}
