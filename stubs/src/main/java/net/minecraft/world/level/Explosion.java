// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.Explosion (the host cannot be had here): only the members this mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class Explosion {
    private final Entity source;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Entity source) {
        this.source = source;
    }

    /** getIndirectSourceEntity: the living entity that caused the explosion, if any */
    public LivingEntity m_252906_() {
        return source instanceof LivingEntity living ? living : null;
    }

    /** getToBlow: the blocks the explosion will destroy */
    public List<BlockPos> m_46081_() {
        return toBlow;
    }
}
