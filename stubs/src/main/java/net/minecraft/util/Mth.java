// Stand-in for Minecraft 1.20.1's net.minecraft.util.Mth (the host cannot be had here): only the members this mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /** floor */
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    /** clamp */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** square */
    public static double m_144952_(double value) {
        return value * value;
    }
}
