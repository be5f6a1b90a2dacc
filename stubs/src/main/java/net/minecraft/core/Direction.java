// Stand-in for Minecraft 1.20.1's net.minecraft.core.Direction (the host cannot be had here): only the members this mod calls.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    public final int stepX;
    public final int stepY;
    public final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** getOpposite */
    public Direction m_122424_() {
        return values()[ordinal() ^ 1];
    }
}
