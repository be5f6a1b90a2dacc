// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.enchantment.Enchantments (the host cannot be had here): the vanilla enchantment the tests and the example use, registered in ForgeRegistries.ENCHANTMENTS.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Enchantments {
    public static final Enchantment f_44977_ = register("sharpness", 5);

    private static Enchantment register(String path, int maxLevel) {
        Enchantment enchantment = new Enchantment(maxLevel);
        ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation("minecraft", path), enchantment);
        return enchantment;
    }
}
