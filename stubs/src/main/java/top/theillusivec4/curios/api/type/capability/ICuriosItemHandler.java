// Stand-in for the Curios API's top.theillusivec4.curios.api.type.capability.ICuriosItemHandler (the host cannot be had here): only the members this mod and the host call.
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;

import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
    /** Slot type id -> its stacks. */
    Map<String, ICurioStacksHandler> getCurios();

    void setEquippedCurio(String identifier, int index, ItemStack stack);
}
