// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.AABB (the host cannot be had here): only the members this mod calls.
package net.minecraft.world.phys;

/**
 * Axis-aligned box whose constructor orders each pair of bounds; unlike the game's AABB it
 * overrides neither equals nor hashCode, so boxes with equal bounds still compare unequal.
 */
public class AABB {
    /** minX, minY, minZ, maxX, maxY, maxZ */
    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    /** inflate */
    public AABB m_82400_(double amount) {
        return new AABB(f_82288_ - amount, f_82289_ - amount, f_82290_ - amount,
                f_82291_ + amount, f_82292_ + amount, f_82293_ + amount);
    }

    /** minmax: the smallest box holding both */
    public AABB m_82367_(AABB o) {
        return new AABB(Math.min(f_82288_, o.f_82288_), Math.min(f_82289_, o.f_82289_), Math.min(f_82290_, o.f_82290_),
                Math.max(f_82291_, o.f_82291_), Math.max(f_82292_, o.f_82292_), Math.max(f_82293_, o.f_82293_));
    }

    /** intersects */
    public boolean m_82381_(AABB o) {
        return f_82288_ < o.f_82291_ && f_82291_ > o.f_82288_ && f_82289_ < o.f_82292_ && f_82292_ > o.f_82289_
                && f_82290_ < o.f_82293_ && f_82293_ > o.f_82290_;
    }

    /** getXsize, getYsize, getZsize */
    public double m_82362_() { return f_82291_ - f_82288_; }

    public double m_82376_() { return f_82292_ - f_82289_; }

    public double m_82385_() { return f_82293_ - f_82290_; }

    @Override
    public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
    }
}
