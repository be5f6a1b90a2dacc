// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.HitResult (the host cannot be had here): only the members this mod calls.
package net.minecraft.world.phys;

/** What the player's crosshair points at. */
public abstract class HitResult {
    /** location */
    protected final Vec3 f_82445_;

    protected HitResult(Vec3 location) {
        this.f_82445_ = location;
    }

    /** getType */
    public abstract Type m_6662_();

    /** getLocation */
    public Vec3 m_82450_() {
        return f_82445_;
    }

    public enum Type {
        MISS, BLOCK, ENTITY
    }
}
