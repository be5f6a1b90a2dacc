// Stand-in for Beyond Dimensions' com.wintercogs.beyonddimensions.DataBase.DimensionsNet (the mod cannot be had here): only the members this mod calls.
package com.wintercogs.beyonddimensions.DataBase;

import com.wintercogs.beyonddimensions.DataBase.Storage.UnifiedStorage;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.player.Player;

/** A dimensions net, which players are members of. */
public class DimensionsNet {
    /** Host-internal: each member's net. */
    public static final Map<UUID, DimensionsNet> MEMBERS = new ConcurrentHashMap<>();
    private final UnifiedStorage storage;

    public DimensionsNet(UnifiedStorage storage) {
        this.storage = storage;
    }

    /** The net the player is a member of, else null. */
    public static DimensionsNet getNetFromPlayer(Player player) {
        return MEMBERS.get(player.m_20148_());
    }

    public UnifiedStorage getUnifiedStorage() {
        return storage;
    }
}
