package com.core.dream_sakura.region;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;

/**
 * A territory of one identity group in one dimension. Its area is its shapes; one of them may be
 * the approved boundary, which covers the whole territory, while the other (child) shapes inside
 * it set the area mode of their part.
 */
public final class ProtectedRegion {
    /**
     * Highest priority first. List.sort is stable, so equal priorities keep their order.
     */
    public static final Comparator<ProtectedRegion> PRIORITY_ORDER =
            Comparator.comparingInt(ProtectedRegion::priority).reversed();
    // The editor sync packet refuses more shapes than this.
    private static final int MAX_SHAPES = 2048;

    private final UUID id;
    private final String key;
    private final UUID groupId;
    private final ResourceLocation dimension;
    private final List<RegionShape> shapes = new ArrayList<>();
    private RegionMode mode;
    private int priority;
    private boolean locked;
    private RegionControlMode controlMode;
    private @Nullable UUID boundaryShapeId;
    private @Nullable BlockPos origin;
    // Visitors may do nothing in claimed areas and everything in public ones until rules change.
    private long claimBehaviors;
    private long publicBehaviors = RegionBehavior.allMask();
    private long snapshotAt;
    private int snapshotBlocks;
    private boolean snapshotFull;

    public ProtectedRegion(UUID id, String key, UUID groupId, ResourceLocation dimension, RegionMode mode,
                           int priority, RegionControlMode controlMode) {
        this.id = id;
        this.key = normalizeKey(key);
        this.groupId = groupId;
        this.dimension = dimension;
        this.mode = mode == null ? RegionMode.CLAIM : mode;
        this.priority = priority;
        this.controlMode = controlMode == null ? RegionControlMode.SERVER_MANAGED : controlMode;
    }

    /**
     * Throws on a bad key, dimension, mode or shape, so RegionSavedData skips the entry.
     */
    public static ProtectedRegion load(CompoundTag tag) {
        ResourceLocation dimension = ResourceLocation.m_135820_(tag.m_128461_("Dimension"));
        if (dimension == null) throw new IllegalArgumentException("Invalid region dimension");
        RegionMode mode = RegionMode.parse(tag.m_128461_("Mode"));
        ProtectedRegion region = new ProtectedRegion(tag.m_128342_("Id"), tag.m_128461_("Key"),
                tag.m_128342_("Group"), dimension, mode, tag.m_128451_("Priority"),
                RegionControlMode.valueOf(tag.m_128461_("ControlMode")));
        region.locked = tag.m_128471_("Locked");
        if (tag.m_128403_("BoundaryShape")) region.boundaryShapeId = tag.m_128342_("BoundaryShape");
        // 4 is the long tag type, as the origin is stored packed
        if (tag.m_128425_("Origin", 4)) region.origin = BlockPos.m_122022_(tag.m_128454_("Origin"));
        if (tag.m_128441_("ClaimBehaviors")) region.claimBehaviors = tag.m_128454_("ClaimBehaviors");
        if (tag.m_128441_("PublicBehaviors")) region.publicBehaviors = tag.m_128454_("PublicBehaviors");
        region.setSnapshot(tag.m_128454_("SnapshotAt"), tag.m_128451_("SnapshotBlocks"), tag.m_128471_("SnapshotFull"));
        ListTag shapes = tag.m_128437_("Shapes", 10);
        for (int index = 0; index < shapes.size(); index++) {
            region.shapes.add(RegionShape.load(shapes.m_128728_(index), mode));
        }
        return region;
    }

    public static String normalizeKey(String key) {
        String normalized = key == null ? "" : key.toLowerCase(Locale.ROOT).trim();
        int count = normalized.codePointCount(0, normalized.length());
        if (count < 1 || count > 48 || !normalized.codePoints().allMatch(code ->
                Character.isLetterOrDigit(code) || code == '.' || code == '_' || code == '-')) {
            throw new IllegalArgumentException("Region key must contain 1..48 letters, numbers, '.', '_' or '-'");
        }
        return normalized;
    }

    public UUID id() { return id; }
    public String key() { return key; }
    public UUID groupId() { return groupId; }
    public ResourceLocation dimension() { return dimension; }
    public RegionMode mode() { return mode; }
    public int priority() { return priority; }
    public boolean locked() { return locked; }
    public RegionControlMode controlMode() { return controlMode; }
    public @Nullable UUID boundaryShapeId() { return boundaryShapeId; }
    public @Nullable BlockPos origin() { return origin; }
    public long snapshotAt() { return snapshotAt; }
    public int snapshotBlocks() { return snapshotBlocks; }
    public boolean snapshotFull() { return snapshotFull; }
    /**
     * A copy, so callers can iterate it while the region changes.
     */
    public List<RegionShape> shapes() { return List.copyOf(shapes); }

    /**
     * Automation is one of the claim behaviour rules; this reads and writes that bit.
     */
    public boolean allowAutomation() { return allowsBehavior(RegionAreaMode.CLAIM, RegionBehavior.AUTOMATION); }

    public void setAllowAutomation(boolean allowed) { setBehavior(RegionAreaMode.CLAIM, RegionBehavior.AUTOMATION, allowed); }

    /**
     * The boundary shape follows the region mode.
     */
    public void setMode(RegionMode mode) {
        this.mode = mode;
        RegionShape boundary = boundary();
        if (boundary != null) shapes.set(shapes.indexOf(boundary), boundary.withAreaMode(RegionAreaMode.fromRegionMode(mode)));
    }

    public void setPriority(int priority) { this.priority = priority; }
    public void setLocked(boolean locked) { this.locked = locked; }
    public void setControlMode(RegionControlMode controlMode) { this.controlMode = controlMode; }

    public void setOrigin(@Nullable BlockPos origin) {
        this.origin = origin == null ? null : origin.m_7949_();
    }

    public void setSnapshot(long at, int blocks, boolean full) {
        this.snapshotAt = at;
        this.snapshotBlocks = blocks;
        this.snapshotFull = full;
    }

    /**
     * IMMUTABLE areas allow nothing.
     */
    public long behaviorMask(RegionAreaMode areaMode) {
        return switch (areaMode) {
            case CLAIM -> claimBehaviors;
            case PUBLIC -> publicBehaviors;
            case IMMUTABLE -> 0L;
        };
    }

    public boolean allowsBehavior(RegionAreaMode areaMode, RegionBehavior behavior) {
        return (behaviorMask(areaMode) & behavior.bit()) != 0L;
    }

    public void setBehavior(RegionAreaMode areaMode, RegionBehavior behavior, boolean allowed) {
        if (areaMode == RegionAreaMode.IMMUTABLE) throw new IllegalArgumentException("Immutable areas allow no behaviour");
        long mask = allowed ? behaviorMask(areaMode) | behavior.bit() : behaviorMask(areaMode) & ~behavior.bit();
        if (areaMode == RegionAreaMode.CLAIM) claimBehaviors = mask;
        else publicBehaviors = mask;
    }

    @Nullable
    public RegionShape boundary() {
        return boundaryShapeId == null ? null : shape(boundaryShapeId);
    }

    @Nullable
    public RegionShape shape(UUID shapeId) {
        for (RegionShape shape : shapes) {
            if (shape.id().equals(shapeId)) return shape;
        }
        return null;
    }

    /**
     * The smallest child shape (by bounding volume) containing the position decides; on a tie the
     * later shape wins. Inside the boundary but outside every child shape the region's own mode
     * applies, and null means the position is outside the region.
     */
    @Nullable
    public RegionAreaMode areaModeAt(BlockPos pos) {
        RegionShape best = mostSpecificAt(pos, null, false);
        if (best != null) return best.areaMode();
        RegionShape boundary = boundary();
        return boundary != null && boundary.contains(pos) ? RegionAreaMode.fromRegionMode(mode) : null;
    }

    public void addShape(RegionShape shape) {
        if (shapes.size() >= MAX_SHAPES) throw new IllegalStateException("A region may contain at most 2048 shapes");
        shapes.add(shape);
    }

    /**
     * Removes the newest child shape; the boundary stays. Returns null when there is none.
     */
    @Nullable
    public RegionShape removeLastShape() {
        for (int index = shapes.size() - 1; index >= 0; index--) {
            if (!isBoundary(shapes.get(index))) return shapes.remove(index);
        }
        return null;
    }

    /**
     * Only a child shape can go. Picking the boundary throws, because it changes only through an
     * approved boundary application.
     */
    @Nullable
    public RegionShape removeMostSpecificShapeAt(BlockPos pos, ShapeType type) {
        RegionShape shape = mostSpecificAt(pos, type, true);
        if (shape != null) removeShape(shape.id());
        return shape;
    }

    @Nullable
    public RegionShape removeShape(UUID shapeId) {
        RegionShape shape = shape(shapeId);
        if (shape == null) return null;
        if (isBoundary(shape)) throw new IllegalStateException("The territory boundary changes only through a boundary application");
        shapes.remove(shape);
        return shape;
    }

    /**
     * Puts a changed copy (same id) in place of the stored shape. The boundary keeps the region's
     * mode, so only its name may change.
     */
    public void replaceShape(RegionShape shape) {
        RegionShape current = shape(shape.id());
        if (current == null) throw new IllegalArgumentException("Unknown shape");
        if (isBoundary(current) && current.areaMode() != shape.areaMode())
            throw new IllegalStateException("The territory boundary follows the region mode");
        shapes.set(shapes.indexOf(current), shape);
    }

    /**
     * Child shapes that would not lie fully inside the new boundary are dropped with the old
     * boundary. The boundary takes the region mode.
     */
    public void setBoundary(RegionShape boundary) {
        shapes.removeIf(shape -> isBoundary(shape) || !shape.isFullyInside(boundary));
        shapes.add(0, boundary.withAreaMode(RegionAreaMode.fromRegionMode(mode)));
        boundaryShapeId = boundary.id();
    }

    private boolean isBoundary(RegionShape shape) {
        return shape.id().equals(boundaryShapeId);
    }

    @Nullable
    private RegionShape mostSpecificAt(BlockPos pos, @Nullable ShapeType type, boolean includeBoundary) {
        RegionShape best = null;
        double bestVolume = 0.0;
        for (RegionShape shape : shapes) {
            if ((type != null && shape.type() != type) || (!includeBoundary && isBoundary(shape)) || !shape.contains(pos)) {
                continue;
            }
            double volume = shape.boundsVolume();
            if (best == null || volume <= bestVolume) {
                best = shape;
                bestVolume = volume;
            }
        }
        return best;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", id);
        tag.m_128359_("Key", key);
        tag.m_128362_("Group", groupId);
        tag.m_128359_("Dimension", dimension.toString());
        tag.m_128359_("Mode", mode.name());
        tag.m_128405_("Priority", priority);
        tag.m_128379_("Locked", locked);
        tag.m_128359_("ControlMode", controlMode.name());
        if (boundaryShapeId != null) tag.m_128362_("BoundaryShape", boundaryShapeId);
        if (origin != null) tag.m_128356_("Origin", origin.m_121878_());
        tag.m_128356_("ClaimBehaviors", claimBehaviors);
        tag.m_128356_("PublicBehaviors", publicBehaviors);
        tag.m_128356_("SnapshotAt", snapshotAt);
        tag.m_128405_("SnapshotBlocks", snapshotBlocks);
        tag.m_128379_("SnapshotFull", snapshotFull);
        ListTag shapeTags = new ListTag();
        shapes.forEach(shape -> shapeTags.add(shape.save()));
        tag.m_128365_("Shapes", shapeTags);
        return tag;
    }
}
