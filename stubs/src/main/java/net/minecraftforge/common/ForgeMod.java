// Stand-in for Forge 47's net.minecraftforge.common.ForgeMod (the host cannot be had here): only the members this mod calls.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    public static final RegistryObject<Attribute> ENTITY_REACH;

    static {
        ResourceLocation id = new ResourceLocation("forge", "entity_reach");
        ForgeRegistries.ATTRIBUTES.register(id, new Attribute("forge.entity_reach", 3.0, 0.0, 1024.0));
        ENTITY_REACH = RegistryObject.create(id, ForgeRegistries.ATTRIBUTES);
    }
}
