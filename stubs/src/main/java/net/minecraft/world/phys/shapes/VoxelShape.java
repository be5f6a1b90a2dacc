// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.shapes.VoxelShape (the host cannot be had here): only the members this mod calls.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

/** A block's shape as the boxes it is made of, in block-local coordinates. */
public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /** isEmpty */
    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    /** toAabbs */
    public List<AABB> m_83299_() {
        return boxes;
    }
}
