/*
 * Checks territory geometry against the saved regions before a boundary or shape is accepted.
 * validateApplication rechecks an application's boundary and origin, confirms any target region
 * still exists and still matches key, dimension and origin, then runs the overlap scan.
 * validateNestedShape keeps a shape inside its region's boundary and runs the same scan. Both tell
 * the scan which region is being edited, so a new boundary may overlap that region's own area.
 */
package com.core.dream_sakura.region;

import net.minecraft.resources.ResourceLocation;

/** Enforces that every approved modification family stays inside one territory border. */
public final class RegionBoundaryPolicy {
    private RegionBoundaryPolicy() {}

    public static void validateApplication(RegionSavedData saved, RegionApplication application) {
        if (application.kind() == RegionApplication.Kind.GROUP_REQUEST) return;
        RegionShape proposal = application.proposedBoundary();
        if (proposal == null)
            throw new IllegalStateException("Finish selecting the territory boundary first");
        if (application.origin() == null || !proposal.contains(application.origin()))
            throw new IllegalArgumentException("The new boundary must contain the original origin");
        // INITIAL applications have no target, so the overlap scan skips no region for them.
        ProtectedRegion target = application.targetRegionId() == null
                ? null : saved.region(application.targetRegionId());
        if (application.kind() == RegionApplication.Kind.BOUNDARY_CHANGE && target == null)
            throw new IllegalStateException("The target region no longer exists");
        if (target != null) {
            if (!target.key().equals(application.key())
                    || !target.dimension().equals(application.dimension()))
                throw new IllegalStateException("The boundary application no longer matches its target region");
            // A target with no origin accepts any application origin.
            if (target.origin() != null && !target.origin().equals(application.origin()))
                throw new IllegalStateException("The permanent territory origin cannot be changed");
        }
        validateNoOverlap(saved, application.dimension(), proposal, target);
    }

    public static void validateNestedShape(RegionSavedData saved, ProtectedRegion region, RegionShape shape) {
        RegionShape boundary = region.boundary();
        // A region with no boundary accepts the shape anywhere, subject only to the overlap scan.
        if (boundary != null && !shape.isFullyInside(boundary))
            throw new IllegalArgumentException("This shape is outside the approved territory boundary; submit a boundary change first");
        validateNoOverlap(saved, region.dimension(), shape, region);
    }

    private static void validateNoOverlap(RegionSavedData saved, ResourceLocation dimension,
                                          RegionShape candidate, ProtectedRegion ignored) {
        for (ProtectedRegion other : saved.regions()) {
            // The comparison is by reference, so only the same instance that the saved data
            // returns is skipped.
            if (other == ignored || !other.dimension().equals(dimension)) continue;
            RegionShape otherBoundary = other.boundary();
            // A region with a border blocks the whole border, including parts that no shape
            // covers.
            if (otherBoundary != null) {
                if (candidate.intersects(otherBoundary))
                    throw new IllegalArgumentException("The selected area overlaps the territory " + other.key());
                continue;
            }
            // Without a border, only the non-public shapes count as claimed area
            for (RegionShape child : other.shapes())
                if (child.areaMode() != RegionAreaMode.PUBLIC && candidate.intersects(child))
                    throw new IllegalArgumentException("The selected area overlaps the territory " + other.key());
        }
    }
}
