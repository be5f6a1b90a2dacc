// Stand-in for the Curios API's top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler (the host cannot be had here): only the members this mod calls.
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();

    IDynamicStackHandler getCosmeticStacks();
}
