/*
 * Holds the mod's deferred item register and its one item, DREAM_FINALE. The mod constructor
 * attaches ITEMS to the mod bus so that the entries are created during registration.
 */
package com.core.dream_sakura.items;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class RegistryItem {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "dream_sakura");

    /**
     * Calling get on this entry before item registration has run fails, so it must only be read
     * afterwards.
     */
    public static final RegistryObject<Item> DREAM_FINALE = ITEMS.register("dream_finale",
            () -> new Item(new Item.Properties().m_41487_(1)));
}
