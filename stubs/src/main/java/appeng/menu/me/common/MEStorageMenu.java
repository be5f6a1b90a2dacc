// Stand-in for Applied Energistics 2's appeng.menu.me.common.MEStorageMenu (the mod cannot be had here): only the members this mod calls.
package appeng.menu.me.common;

import appeng.api.storage.ITerminalHost;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** The menu of an ME terminal. */
public class MEStorageMenu extends AbstractContainerMenu {
    private final ITerminalHost host;

    public MEStorageMenu(ITerminalHost host) {
        this.host = host;
    }

    public ITerminalHost getHost() {
        return host;
    }
}
