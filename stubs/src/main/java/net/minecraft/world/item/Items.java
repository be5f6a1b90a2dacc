// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Items (the host cannot be had here): the few vanilla items the mod, the example and tests use, registered in ForgeRegistries.ITEMS, and their item tags.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    /** Item tag id -> its items (vanilla reads them from data packs). */
    static final Map<ResourceLocation, Set<Item>> TAGS = new HashMap<>();

    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_41905_ = register("stone", new BlockItem(Blocks.STONE, new Item.Properties()));
    public static final Item f_41829_ = register("dirt", new BlockItem(Blocks.DIRT, new Item.Properties()));
    public static final Item f_42009_ = register("chest", new BlockItem(Blocks.CHEST, new Item.Properties()));
    public static final Item f_42265_ = register("shulker_box", new BlockItem(Blocks.SHULKER_BOX, new Item.Properties().m_41487_(1)));
    public static final Item f_42415_ = register("diamond", new Item(new Item.Properties()));
    public static final Item f_42388_ = register("diamond_sword", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42690_ = register("enchanted_book", new EnchantedBookItem(new Item.Properties().m_41487_(1)));
    public static final Item f_42686_ = register("nether_star", new Item(new Item.Properties()));

    static {
        TAGS.put(new ResourceLocation("minecraft", "swords"), Set.of(f_42388_));
        TAGS.put(new ResourceLocation("minecraft", "dirt"), Set.of(f_41829_));
    }

    private static Item register(String path, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", path), item);
        return item;
    }
}
