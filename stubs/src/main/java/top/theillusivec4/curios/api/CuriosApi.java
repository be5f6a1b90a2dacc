// Stand-in for the Curios API's top.theillusivec4.curios.api.CuriosApi (the host cannot be had here): only the members this mod calls.
package top.theillusivec4.curios.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.CuriosInventory;

public final class CuriosApi {
    /**
     * One curios inventory per entity UUID, so the client's player (same UUID, same JVM) sees what
     * the server's player wears, as Curios' sync would show it. Events name the server-side wearer.
     */
    private static final Map<UUID, CuriosInventory> INVENTORIES = new HashMap<>();

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        CuriosInventory inventory = INVENTORIES.computeIfAbsent(entity.m_20148_(), id -> new CuriosInventory());
        if (inventory.wearer == null || !entity.m_9236_().f_46443_)
            inventory.wearer = entity;
        return LazyOptional.of(() -> inventory);
    }
}
