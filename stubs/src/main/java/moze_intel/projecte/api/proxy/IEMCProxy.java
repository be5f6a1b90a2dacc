// Stand-in for ProjectE's moze_intel.projecte.api.proxy.IEMCProxy (the mod cannot be had here): only the members this mod calls.
package moze_intel.projecte.api.proxy;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public interface IEMCProxy {
    /** ProjectE's default values for the few of this host's items that have one; the others have none (0). */
    IEMCProxy INSTANCE = stack -> switch (String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()))) {
        case "minecraft:stone", "minecraft:dirt" -> 1L;
        case "minecraft:diamond" -> 8192L;
        case "minecraft:nether_star" -> 139264L;
        default -> 0L;
    };

    /** The EMC of one of the stack's items, 0 when it has none. */
    long getValue(ItemStack stack);
}
