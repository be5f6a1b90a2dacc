// Stand-in for the Curios API's top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler (the host cannot be had here): the stacks of one curio slot type.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraftforge.items.IItemHandlerModifiable;

public interface IDynamicStackHandler extends IItemHandlerModifiable {
}
