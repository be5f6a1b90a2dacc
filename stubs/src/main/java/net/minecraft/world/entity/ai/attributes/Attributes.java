// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.attributes.Attributes (the host cannot be had here): the vanilla attributes the host, the tests and the example use, registered in ForgeRegistries.ATTRIBUTES.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Attributes {
    public static final Attribute f_22276_ = register("generic.max_health", 20.0, 1.0, 1024.0);
    public static final Attribute f_22279_ = register("generic.movement_speed", 0.7, 0.0, 1024.0);

    private static Attribute register(String path, double defaultValue, double min, double max) {
        Attribute attribute = new Attribute("attribute.name." + path, defaultValue, min, max);
        ForgeRegistries.ATTRIBUTES.register(new ResourceLocation("minecraft", path), attribute);
        return attribute;
    }
}
