// Stand-in for Forge 47's net.minecraftforge.common.capabilities.ForgeCapabilities (the host cannot be had here): only the members this mod calls.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.items.IItemHandler;

public final class ForgeCapabilities {
    public static final Capability<IItemHandler> ITEM_HANDLER = new Capability<>();
}
