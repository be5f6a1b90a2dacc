// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ExperienceOrb (the host cannot be had here): only the members this mod calls; an orb of value × count experience lying still until a player touches it.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    /** value */
    public int f_20770_;
    /** count: how many orbs of this value the entity stands for */
    private int f_147072_ = 1;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(level, 0.5F, 0.5F);
        m_6034_(x, y, z);
        this.f_20770_ = value;
    }

    /** Declared here because the mod's mixin injects into ExperienceOrb.tick. */
    @Override
    public void tick() {
        super.tick();
    }

    /** getValue */
    public int m_20801_() {
        return f_20770_;
    }

    /** playerTouch: the player takes one orb's value; the entity goes when its count runs out. */
    public void m_6123_(Player player) {
        player.totalExperience += f_20770_;
        if (--f_147072_ <= 0) {
            m_146870_();
        }
    }
}
