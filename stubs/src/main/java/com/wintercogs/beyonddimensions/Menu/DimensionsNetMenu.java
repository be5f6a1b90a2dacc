// Stand-in for Beyond Dimensions' com.wintercogs.beyonddimensions.Menu.DimensionsNetMenu (the mod cannot be had here): only the members this mod calls.
package com.wintercogs.beyonddimensions.Menu;

import net.minecraft.world.inventory.AbstractContainerMenu;

/** The menu of the player's net terminal. */
public class DimensionsNetMenu extends AbstractContainerMenu {
}
