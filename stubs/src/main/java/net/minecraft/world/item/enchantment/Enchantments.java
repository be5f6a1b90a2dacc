// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.enchantment.Enchantments (the host cannot be had here): a few vanilla enchantments, registered in ForgeRegistries.ENCHANTMENTS.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Enchantments {
    public static final Enchantment f_44965_ = register("protection", 4);
    public static final Enchantment f_44977_ = register("sharpness", 5);
    public static final Enchantment f_44984_ = register("efficiency", 5);
    public static final Enchantment f_44985_ = register("silk_touch", 1);
    public static final Enchantment f_44986_ = register("unbreaking", 3);
    public static final Enchantment f_44987_ = register("fortune", 3);
    public static final Enchantment f_44962_ = register("mending", 1);

    private static Enchantment register(String path, int maxLevel) {
        Enchantment enchantment = new Enchantment(maxLevel);
        ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation("minecraft", path), enchantment);
        return enchantment;
    }
}
