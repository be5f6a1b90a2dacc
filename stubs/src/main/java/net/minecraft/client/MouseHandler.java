// Stand-in for Minecraft 1.20.1's net.minecraft.client.MouseHandler (the host cannot be had here): the cursor position in window pixels.
package net.minecraft.client;

public class MouseHandler {
    private double xpos;
    private double ypos;

    public double m_91589_() {
        return xpos;
    }

    public double m_91594_() {
        return ypos;
    }

    /** Host: moves the cursor. */
    public void setPos(double x, double y) {
        this.xpos = x;
        this.ypos = y;
    }
}
