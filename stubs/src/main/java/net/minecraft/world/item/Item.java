// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Item (the host cannot be had here): only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    private final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    public int m_41459_() {
        return maxStackSize;
    }

    /** "item.namespace.path" of the registry id. */
    public String m_5524_() {
        return descriptionId("item");
    }

    String descriptionId(String kind) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        // For an item with no registry key the game gives kind.unregistered_sadface, not
        // kind.unregistered as here.
        return id == null ? kind + ".unregistered" : kind + "." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "unregistered" : id.m_135815_();
    }

    public static class Properties {
        private int maxStackSize = 64;

        public Properties m_41487_(int size) {
            this.maxStackSize = size;
            return this;
        }
    }
}
