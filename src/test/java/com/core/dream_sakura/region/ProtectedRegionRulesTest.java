/*
 * Unit-tests ProtectedRegion without a running game. It covers how a position's area mode is
 * picked from the boundary and child shapes, the order regions sort in, role ranking, key rules,
 * behaviour masks per area mode, and a save and load round trip. Each test builds a fresh
 * overworld claim region through the region helper, which gives it random ids and player-owned
 * control.
 */
package com.core.dream_sakura.region;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ProtectedRegionRulesTest {
    private static ProtectedRegion region(String key, int priority) {
        return new ProtectedRegion(UUID.randomUUID(), key, UUID.randomUUID(), new ResourceLocation("minecraft", "overworld"),
                RegionMode.CLAIM, priority, RegionControlMode.PLAYER_OWNED);
    }

    @Test
    void theMostSpecificShapeDecidesAndTheBoundaryFallsBackToTheRegionMode() {
        ProtectedRegion region = region("town", 0);
        region.setBoundary(RegionShape.box(new BlockPos(0, 0, 0), new BlockPos(15, 15, 15), RegionAreaMode.CLAIM));
        region.addShape(RegionShape.box(new BlockPos(2, 2, 2), new BlockPos(8, 8, 8), RegionAreaMode.PUBLIC));
        region.addShape(RegionShape.sphere(new Vec3(5, 5, 5), 1, RegionAreaMode.IMMUTABLE));
        // The point (5,5,5) lies in the boundary, the public box and the immutable sphere, and the
        // sphere, the innermost shape, decides.
        assertEquals(RegionAreaMode.IMMUTABLE, region.areaModeAt(new BlockPos(5, 5, 5)));
        // (2,2,2) is the box's own first corner, so box corners count as inside.
        assertEquals(RegionAreaMode.PUBLIC, region.areaModeAt(new BlockPos(2, 2, 2)));
        assertEquals(RegionAreaMode.CLAIM, region.areaModeAt(new BlockPos(12, 12, 12)));
        // The boundary spans 0 to 15, so x 16 is outside every shape and no mode applies.
        assertNull(region.areaModeAt(new BlockPos(16, 0, 0)));
        // Setting the region mode to immutable also rewrites the boundary's area mode, so points
        // covered only by the boundary follow it.
        region.setMode(RegionMode.IMMUTABLE);
        assertEquals(RegionAreaMode.IMMUTABLE, region.areaModeAt(new BlockPos(12, 12, 12)));
        assertEquals(RegionAreaMode.IMMUTABLE, region.boundary().areaMode());

        // The boundary is never undone nor removed as a shape; a new one drops children outside it.
        assertThrows(IllegalStateException.class, () -> region.removeMostSpecificShapeAt(new BlockPos(12, 12, 12), ShapeType.BOX));
        // removeLastShape takes the newest child, the sphere, and returns it.
        assertEquals(ShapeType.SPHERE, region.removeLastShape().type());
        // The public box reaches to 8, past the new 0 to 5 boundary, so it is dropped, shapes()
        // holds only the boundary, and nothing is left for removeLastShape.
        region.setBoundary(RegionShape.box(new BlockPos(0, 0, 0), new BlockPos(5, 5, 5), RegionAreaMode.CLAIM));
        assertEquals(1, region.shapes().size());
        assertNull(region.removeLastShape());
    }

    @Test
    void priorityOrderIsHighestFirstAndStable() {
        ProtectedRegion low = region("low", 1);
        ProtectedRegion firstHigh = region("first", 9);
        ProtectedRegion secondHigh = region("second", 9);
        List<ProtectedRegion> regions = new ArrayList<>(List.of(low, firstHigh, secondHigh));
        regions.sort(ProtectedRegion.PRIORITY_ORDER);
        // The two priority-9 regions come first in their insertion order, showing the sort is
        // descending and stable.
        assertEquals(List.of(firstHigh, secondHigh, low), regions);
    }

    @Test
    void rolesKeysAndBehaviourMasks() {
        // OWNER ranks above ADMIN and a role meets its own level, but BUILDER does not reach
        // ADMIN.
        assertTrue(RegionRole.OWNER.atLeast(RegionRole.ADMIN));
        assertTrue(RegionRole.BUILDER.atLeast(RegionRole.BUILDER));
        assertFalse(RegionRole.BUILDER.atLeast(RegionRole.ADMIN));
        // parse accepts the lower-case name and throws on an unknown one.
        assertEquals(RegionRole.ADMIN, RegionRole.parse("admin"));
        assertThrows(IllegalArgumentException.class, () -> RegionRole.parse("king"));
        // normalizeKey trims and lower-cases the key and allows dots and hyphens, but rejects a
        // space and a 49-character key.
        assertEquals("old.town-1", ProtectedRegion.normalizeKey("  Old.Town-1 "));
        assertThrows(IllegalArgumentException.class, () -> ProtectedRegion.normalizeKey("a b"));
        assertThrows(IllegalArgumentException.class, () -> ProtectedRegion.normalizeKey("x".repeat(49)));

        ProtectedRegion region = region("town", 0);
        // On a new region, a claim area forbids block breaking, a public area allows it and an
        // immutable area forbids it.
        assertFalse(region.allowsBehavior(RegionAreaMode.CLAIM, RegionBehavior.BLOCK_BREAK));
        assertTrue(region.allowsBehavior(RegionAreaMode.PUBLIC, RegionBehavior.BLOCK_BREAK));
        assertFalse(region.allowsBehavior(RegionAreaMode.IMMUTABLE, RegionBehavior.BLOCK_BREAK));
        region.setAllowAutomation(true);
        // With automation allowed, the claim mask holds only the automation bit, so no other
        // behaviour is set for claim areas by default.
        assertEquals(RegionBehavior.AUTOMATION.bit(), region.behaviorMask(RegionAreaMode.CLAIM));
    }

    @Test
    void saveAndLoadKeepEveryField() {
        ProtectedRegion region = region("town", 4);
        region.setBoundary(RegionShape.box(new BlockPos(0, 0, 0), new BlockPos(15, 15, 15), RegionAreaMode.CLAIM));
        region.addShape(RegionShape.cylinder(new Vec3(5, 2, 5), 2, 3, RegionAreaMode.PUBLIC).withName("well"));
        region.setOrigin(new BlockPos(1, 2, 3));
        region.setLocked(true);
        region.setBehavior(RegionAreaMode.PUBLIC, RegionBehavior.EXPLOSIONS, false);
        region.setSnapshot(1234L, 56, true);
        // The loaded copy must save to the same text, which covers the named cylinder, origin,
        // lock, changed behaviour rule and snapshot values.
        ProtectedRegion loaded = ProtectedRegion.load(region.save());
        assertEquals(region.save().toString(), loaded.save().toString());
        // The boundary keeps its shape id across the load.
        assertEquals(region.boundaryShapeId(), loaded.boundary().id());
        // (5,3,5) lies in the named cylinder, so its public mode survived the load.
        assertEquals(RegionAreaMode.PUBLIC, loaded.areaModeAt(new BlockPos(5, 3, 5)));
    }
}
