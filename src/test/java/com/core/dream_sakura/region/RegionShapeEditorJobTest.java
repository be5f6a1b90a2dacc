/*
 * Drives one region through the shape editor: a box, sphere, cylinder and chunk are placed, each
 * is probed point by point with areaModeAt, and then they are removed, undone and given new modes.
 * Admin actions then rename and delete shapes. Every assert reads the ProtectedRegion fetched
 * once, so it sees the state the previous packet left. A second region in the same group then
 * shows that an overlapping territory is refused.
 */
package com.core.dream_sakura.region;

import static com.core.dream_sakura.network.RegionAdminActionPacket.Action.*;
import static org.junit.jupiter.api.Assertions.*;

import com.core.dream_sakura.network.RegionEditorActionPacket;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class RegionShapeEditorJobTest extends RegionJobSupport {
    @Test
    void shapesArePlacedRemovedUndoneAndChangedThroughTheEditor() {
        launcher.run("tp 0 64 0");
        send(CREATE_GROUP, tag("Key", "town", "Title", "Town"));
        send(CREATE_REGION, tag("Key", "plaza", "Group", group("town").id()));
        ProtectedRegion plaza = region("plaza");
        send(START_EDITOR, tag("Region", plaza.id(), "Type", "BOX", "AreaMode", "CLAIM"));

        // A box takes two clicks; the other shapes one each.
        edit(RegionEditorActionPacket.place(ShapeType.BOX, RegionAreaMode.CLAIM, new BlockPos(0, 64, 0), 5, 8));
        // The first box click only sets a corner, so no shape exists yet; the click at (4, 66, 4)
        // completes the box.
        assertTrue(plaza.shapes().isEmpty());
        edit(RegionEditorActionPacket.place(ShapeType.BOX, RegionAreaMode.CLAIM, new BlockPos(4, 66, 4), 5, 8));
        edit(RegionEditorActionPacket.place(ShapeType.SPHERE, RegionAreaMode.IMMUTABLE, new BlockPos(20, 64, 0), 3, 8));
        edit(RegionEditorActionPacket.place(ShapeType.CYLINDER, RegionAreaMode.CLAIM, new BlockPos(0, 64, 20), 3, 5));
        edit(RegionEditorActionPacket.place(ShapeType.CHUNK, RegionAreaMode.CLAIM, new BlockPos(40, 64, 40), 1, 1));
        // One box from two clicks plus three single-click shapes gives four.
        assertEquals(4, plaza.shapes().size());
        assertEquals(RegionAreaMode.CLAIM, plaza.areaModeAt(new BlockPos(2, 65, 2)));
        assertEquals(RegionAreaMode.IMMUTABLE, plaza.areaModeAt(new BlockPos(21, 64, 0)));
        assertEquals(RegionAreaMode.CLAIM, plaza.areaModeAt(new BlockPos(0, 68, 22)));
        // The chunk clicked at (40, 64, 40) spans x and z 32 to 47, so (47, -60, 33) falls inside
        // it even far below the click height.
        assertEquals(RegionAreaMode.CLAIM, plaza.areaModeAt(new BlockPos(47, -60, 33)));
        // (10, 64, 10) lies outside the box corners and every other shape, so it has no mode.
        assertNull(plaza.areaModeAt(new BlockPos(10, 64, 10)));

        // The removal names the sphere by its type, mode and the position it was placed at.
        edit(RegionEditorActionPacket.remove(ShapeType.SPHERE, RegionAreaMode.IMMUTABLE, new BlockPos(20, 64, 0)));
        assertNull(plaza.areaModeAt(new BlockPos(21, 64, 0)));
        edit(RegionEditorActionPacket.simple(RegionEditorActionPacket.Action.UNDO));
        // The undo takes away the chunk, the last shape placed, and does not bring back the
        // removed sphere, so two shapes remain: the box and the cylinder.
        assertNull(plaza.areaModeAt(new BlockPos(47, 64, 33)));
        assertEquals(2, plaza.shapes().size());
        edit(RegionEditorActionPacket.update(ShapeType.SPHERE, RegionAreaMode.PUBLIC, 500, 2));
        edit(RegionEditorActionPacket.simple(RegionEditorActionPacket.Action.STOP));

        // Index 0 is the box, the first shape placed, which survives the removal and the undo.
        RegionShape box = plaza.shapes().get(0);
        send(REFRESH, tag());
        send(UPDATE_SHAPE_MODE, tag("Region", plaza.id(), "Shape", box.id(), "AreaMode", "PUBLIC"));
        assertEquals(RegionAreaMode.PUBLIC, plaza.areaModeAt(new BlockPos(2, 65, 2)));
        // Once its area is PUBLIC the box no longer counts for regionsAt, although areaModeAt
        // still reports it.
        assertTrue(RegionService.regionsAt(player("Dev").m_284548_(), new BlockPos(2, 65, 2)).isEmpty());
        send(UPDATE_SHAPE_NAME, tag("Region", plaza.id(), "Shape", box.id(), "Name", "Fountain"));
        assertEquals("Fountain", plaza.shape(box.id()).name());
        assertTrue(screen().contains("Shape renamed"));

        // A second territory may not overlap the first.
        send(CREATE_REGION, tag("Key", "market", "Group", group("town").id()));
        send(START_EDITOR, tag("Region", region("market").id(), "Type", "SPHERE", "AreaMode", "CLAIM"));
        // The sphere at (0, 66, 20) overlaps plaza's cylinder at (0, 64, 20); edit returns the
        // reply lines, which are joined so the message can be searched and shown on failure.
        String refused = String.join("\n", edit(RegionEditorActionPacket.place(ShapeType.SPHERE, RegionAreaMode.CLAIM, new BlockPos(0, 66, 20), 2, 8)));
        assertTrue(refused.contains("overlaps the territory plaza"), refused);
        assertTrue(region("market").shapes().isEmpty());

        // Removes the cylinder, the later of plaza's two shapes, which leaves the box.
        send(REMOVE_LAST_SHAPE, tag("Region", plaza.id()));
        assertEquals(1, plaza.shapes().size());
        send(REMOVE_SHAPE, tag("Region", plaza.id(), "Shape", box.id()));
        assertTrue(plaza.shapes().isEmpty());
        // With no shapes left, a further remove reports a message instead of failing.
        send(REMOVE_LAST_SHAPE, tag("Region", plaza.id()));
        assertTrue(screen().contains("There is no shape to remove"));
    }
}
