// Stand-in for ProjectE's moze_intel.projecte.gameObjs.container.TransmutationContainer (the mod cannot be had here): only the members this mod calls.
package moze_intel.projecte.gameObjs.container;

import net.minecraft.world.inventory.AbstractContainerMenu;

/** The menu of a transmutation table. */
public class TransmutationContainer extends AbstractContainerMenu {
}
