// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.Vec3 (the host cannot be had here): only the members this mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;

/**
 * Immutable double vector whose operations each return a new instance, matching the game's Vec3
 * for these members; most of that class's other members, such as the cross product and the x(),
 * y() and z() getters, are absent.
 */
public class Vec3 {
    /** ZERO */
    public static final Vec3 f_82478_ = new Vec3(0, 0, 0);
    /** x, y, z */
    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    /** atCenterOf */
    public static Vec3 m_82512_(Vec3i pos) {
        return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
    }

    /** atBottomCenterOf */
    public static Vec3 m_82539_(Vec3i pos) {
        return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
    }

    /** add(x, y, z) */
    public Vec3 m_82520_(double x, double y, double z) {
        return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z);
    }

    /** add(Vec3) */
    public Vec3 m_82549_(Vec3 o) {
        return m_82520_(o.f_82479_, o.f_82480_, o.f_82481_);
    }

    /** subtract(Vec3) */
    public Vec3 m_82546_(Vec3 o) {
        return m_82520_(-o.f_82479_, -o.f_82480_, -o.f_82481_);
    }

    /** scale */
    public Vec3 m_82490_(double factor) {
        return new Vec3(f_82479_ * factor, f_82480_ * factor, f_82481_ * factor);
    }

    /** normalize: the zero vector stays zero */
    public Vec3 m_82541_() {
        double length = Math.sqrt(m_82556_());
        return length < 1.0E-4 ? f_82478_ : new Vec3(f_82479_ / length, f_82480_ / length, f_82481_ / length);
    }

    /** dot */
    public double m_82526_(Vec3 o) {
        return f_82479_ * o.f_82479_ + f_82480_ * o.f_82480_ + f_82481_ * o.f_82481_;
    }

    /** lerp: delta 0 gives this vector, 1 gives the other */
    public Vec3 m_165921_(Vec3 o, double delta) {
        return new Vec3(f_82479_ + (o.f_82479_ - f_82479_) * delta, f_82480_ + (o.f_82480_ - f_82480_) * delta,
                f_82481_ + (o.f_82481_ - f_82481_) * delta);
    }

    /** lengthSqr */
    public double m_82556_() {
        return f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_;
    }

    /** distanceToSqr */
    public double m_82557_(Vec3 o) {
        double dx = o.f_82479_ - f_82479_, dy = o.f_82480_ - f_82480_, dz = o.f_82481_ - f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distanceTo */
    public double m_82554_(Vec3 o) {
        return Math.sqrt(m_82557_(o));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3 v && Double.compare(v.f_82479_, f_82479_) == 0
                && Double.compare(v.f_82480_, f_82480_) == 0 && Double.compare(v.f_82481_, f_82481_) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(f_82479_) * 961 + Double.hashCode(f_82480_) * 31 + Double.hashCode(f_82481_);
    }

    @Override
    public String toString() {
        return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")";
    }
}
