// Stand-in for Forge 47's net.minecraftforge.registries.ForgeRegistries (the host cannot be had here): the registries the mod and the host look things up in.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;

public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(new ResourceLocation("minecraft", "air"));
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(new ResourceLocation("minecraft", "air"));
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = new ForgeRegistry<>(null);
    public static final IForgeRegistry<Attribute> ATTRIBUTES = new ForgeRegistry<>(null);
}
