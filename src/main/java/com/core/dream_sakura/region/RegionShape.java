/*
 * Builds, tests, compares and stores immutable box, sphere, cylinder and chunk-column subregions
 * that share six coordinate fields, whose meaning depends on the shape type. The factory methods
 * and load fill those fields and then call the constructor, which normalizes the name and
 * validates the result, so no invalid instance can exist. contains, bounds and intersects each
 * switch on the type to read the fields correctly. save writes both the area mode and a derived
 * legacy operation, and load prefers the area mode when it is present.
 */
package com.core.dream_sakura.region;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Immutable named subregion inside a territory.
 *
 * <p>Position checks sample the block centre.
 */
public final class RegionShape {
    /**
     * The validation caps, in blocks: a radius of 16384 gives a bounding extent of exactly 32768,
     * so the largest sphere still passes the axis check.
     */
    public static final double MAX_RADIUS = 16384.0;
    public static final double MAX_AXIS = 32768.0;

    private final UUID id;
    private final ShapeType type;
    private final RegionAreaMode areaMode;
    private final String name;
    /**
     * BOX stores its min corner here and its exclusive max corner in x2..z2. SPHERE stores its
     * centre here and its radius in x2, with y2 and z2 set to 0. CYLINDER stores its centre x/z,
     * its bottom in y1, its radius in x2 and its top in y2. CHUNK stores the chunk indices in
     * x1/z1 and the y range in y1/y2.
     */
    private final double x1;
    private final double y1;
    private final double z1;
    private final double x2;
    private final double y2;
    private final double z2;

    /**
     * Every path to an instance ends here, so validate always runs and throws
     * IllegalArgumentException on bad input.
     */
    private RegionShape(UUID id, ShapeType type, RegionAreaMode areaMode, String name,
            double x1, double y1, double z1, double x2, double y2, double z2) {
        this.id = id;
        this.type = type;
        this.areaMode = areaMode;
        this.name = normalizeName(name);
        this.x1 = x1;
        this.y1 = y1;
        this.z1 = z1;
        this.x2 = x2;
        this.y2 = y2;
        this.z2 = z2;
        validate();
    }

    /**
     * A SUBTRACT operation becomes PUBLIC, and any other operation takes the mode derived from
     * CLAIM.
     */
    public static RegionShape box(BlockPos first, BlockPos second, ShapeOperation operation) {
        return box(first, second, legacyMode(operation, RegionMode.CLAIM));
    }

    /**
     * Orders the corners and adds 1 to each max so that both corner blocks are included. For
     * example, (5,64,-3) and (2,70,-1) give min (2,64,-3) and an exclusive max (6,71,0).
     */
    public static RegionShape box(BlockPos first, BlockPos second, RegionAreaMode areaMode) {
        double minX = Math.min(first.m_123341_(), second.m_123341_());
        double minY = Math.min(first.m_123342_(), second.m_123342_());
        double minZ = Math.min(first.m_123343_(), second.m_123343_());
        double maxX = Math.max(first.m_123341_(), second.m_123341_()) + 1.0;
        double maxY = Math.max(first.m_123342_(), second.m_123342_()) + 1.0;
        double maxZ = Math.max(first.m_123343_(), second.m_123343_()) + 1.0;
        return new RegionShape(UUID.randomUUID(), ShapeType.BOX, areaMode, "", minX, minY, minZ, maxX, maxY, maxZ);
    }

    public static RegionShape sphere(Vec3 center, double radius, ShapeOperation operation) {
        return sphere(center, radius, legacyMode(operation, RegionMode.CLAIM));
    }

    /**
     * A radius below 1 or above 16384 throws during validation.
     */
    public static RegionShape sphere(Vec3 center, double radius, RegionAreaMode areaMode) {
        return new RegionShape(UUID.randomUUID(), ShapeType.SPHERE, areaMode, "",
                center.f_82479_, center.f_82480_, center.f_82481_, radius, 0.0, 0.0);
    }

    public static RegionShape cylinder(Vec3 center, double radius, double height, ShapeOperation operation) {
        return cylinder(center, radius, height, legacyMode(operation, RegionMode.CLAIM));
    }

    public static RegionShape cylinder(Vec3 center, double radius, double height, RegionAreaMode areaMode) {
        // Flooring snaps the base to a block boundary. A centre y of 64.7 with a height of 10
        // gives a span of 64 to 74, and a height of 0 or less fails validation.
        double bottom = Math.floor(center.f_82480_);
        return new RegionShape(UUID.randomUUID(), ShapeType.CYLINDER, areaMode, "",
                center.f_82479_, bottom, center.f_82481_, radius, bottom + height, 0.0);
    }

    public static RegionShape chunk(ChunkPos chunk, int minY, int maxY, ShapeOperation operation) {
        return chunk(chunk, minY, maxY, legacyMode(operation, RegionMode.CLAIM));
    }

    public static RegionShape chunk(ChunkPos chunk, int minY, int maxY, RegionAreaMode areaMode) {
        // The chunk's two coordinates are stored unscaled. bounds and contains convert them with a
        // factor of 16 and a shift of 4.
        return new RegionShape(UUID.randomUUID(), ShapeType.CHUNK, areaMode, "",
                chunk.f_45578_, minY, chunk.f_45579_, 0, maxY, 0);
    }

    /**
     * When no AreaMode tag exists, a tag without one falls back to the CLAIM mode for its legacy
     * mapping.
     */
    public static RegionShape load(CompoundTag tag) {
        return load(tag, RegionMode.CLAIM);
    }

    public static RegionShape load(CompoundTag tag, RegionMode legacyRegionMode) {
        // 8 is the NBT string tag type
        RegionAreaMode areaMode = tag.m_128425_("AreaMode", 8)
                ? RegionAreaMode.parse(tag.m_128461_("AreaMode"))
                : legacyMode(ShapeOperation.parse(tag.m_128461_("Operation")), legacyRegionMode);
        // Reuses the stored Id when the tag holds one, and otherwise assigns a new random one. Bad
        // coordinates from the tag throw instead of loading.
        return new RegionShape(tag.m_128403_("Id") ? tag.m_128342_("Id") : UUID.randomUUID(),
                ShapeType.parse(tag.m_128461_("Type")), areaMode, tag.m_128461_("Name"),
                tag.m_128459_("X1"), tag.m_128459_("Y1"), tag.m_128459_("Z1"),
                tag.m_128459_("X2"), tag.m_128459_("Y2"), tag.m_128459_("Z2"));
    }

    /**
     * Rejects NaN and both infinities. With no arguments it returns true.
     */
    private static boolean finite(double... values) {
        for (double value : values) {
            if (!Double.isFinite(value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null becomes empty and whitespace is trimmed. Length is counted in code points, so a
     * character outside the Basic Multilingual Plane counts once, not twice.
     */
    private static String normalizeName(String value) {
        String normalized = value == null ? "" : value.trim();
        int length = normalized.codePointCount(0, normalized.length());
        if (length > 64) {
            throw new IllegalArgumentException("Subregion name may contain at most 64 characters");
        }
        return normalized;
    }

    private static double square(double value) {
        return value * value;
    }

    /**
     * CHUNK counts as box-like because its bounds are exactly its volume.
     */
    private static boolean isBoxLike(ShapeType type) {
        return type == ShapeType.BOX || type == ShapeType.CHUNK;
    }

    /**
     * Strict comparisons mean intervals that only touch, such as 0..5 and 5..9, do not overlap.
     */
    private static boolean intervalsOverlap(double firstMin, double firstMax, double secondMin, double secondMax) {
        return firstMax > secondMin && secondMax > firstMin;
    }

    /**
     * Clamps the rounded shape's centre to the box on each axis and compares the gap with the
     * radius. A cylinder must first share a y range with the box.
     */
    private static boolean intersectsBoxAndRounded(AABB box, RegionShape rounded) {
        if (rounded.type == ShapeType.SPHERE) {
            double dx = distanceToInterval(rounded.x1, box.f_82288_, box.f_82291_);
            double dy = distanceToInterval(rounded.y1, box.f_82289_, box.f_82292_);
            double dz = distanceToInterval(rounded.z1, box.f_82290_, box.f_82293_);
            return square(dx) + square(dy) + square(dz) < square(rounded.x2);
        }
        if (rounded.type == ShapeType.CYLINDER) {
            if (!intervalsOverlap(box.f_82289_, box.f_82292_, rounded.y1, rounded.y2)) {
                return false;
            }
            double dx = distanceToInterval(rounded.x1, box.f_82288_, box.f_82291_);
            double dz = distanceToInterval(rounded.z1, box.f_82290_, box.f_82293_);
            return square(dx) + square(dz) < square(rounded.x2);
        }
        // Only reached when the argument is not rounded. intersects never calls it that way.
        return false;
    }

    private static double distanceToInterval(double value, double min, double max) {
        if (value < min) return min - value;
        if (value > max) return value - max;
        return 0.0;
    }

    /**
     * Only SUBTRACT has its own meaning. ADD and anything else follow the region's mode.
     */
    private static RegionAreaMode legacyMode(ShapeOperation operation, RegionMode regionMode) {
        if (operation == ShapeOperation.SUBTRACT) return RegionAreaMode.PUBLIC;
        return RegionAreaMode.fromRegionMode(regionMode);
    }

    public UUID id() { return id; }
    public ShapeType type() { return type; }
    /**
     * Derived on every call rather than stored, so withAreaMode changes it too.
     */
    public ShapeOperation operation() {
        return areaMode == RegionAreaMode.PUBLIC ? ShapeOperation.SUBTRACT : ShapeOperation.ADD;
    }
    public RegionAreaMode areaMode() { return areaMode; }
    public String name() { return name; }
    public double x1() { return x1; }
    public double y1() { return y1; }
    public double z1() { return z1; }
    public double x2() { return x2; }
    public double y2() { return y2; }
    public double z2() { return z2; }

    public boolean contains(BlockPos pos) {
        // Adding 0.5 tests the block's centre, so a block is inside when its centre is, even if it
        // only partly overlaps.
        return contains(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
    }

    public boolean contains(double x, double y, double z) {
        return switch (type) {
            case BOX -> x >= x1 && x < x2 && y >= y1 && y < y2 && z >= z1 && z < z2;
            case SPHERE -> square(x - x1) + square(y - y1) + square(z - z1) <= square(x2);
            case CYLINDER -> y >= y1 && y < y2 && square(x - x1) + square(z - z1) <= square(x2);
            // The shift floors to a chunk index even for negatives: x = -0.5 floors to -1, and -1
            // >> 4 is -1, so it lands in chunk -1.
            case CHUNK -> (int) Math.floor(x) >> 4 == (int) x1
                    && (int) Math.floor(z) >> 4 == (int) z1
                    && y >= y1 && y < y2;
        };
    }

    /**
     * Returns the tight axis-aligned box for each type. intersects, isFullyInside, boundsVolume
     * and validate all rely on it.
     */
    public AABB bounds() {
        return switch (type) {
            case BOX -> new AABB(x1, y1, z1, x2, y2, z2);
            case SPHERE -> new AABB(x1 - x2, y1 - x2, z1 - x2, x1 + x2, y1 + x2, z1 + x2);
            case CYLINDER -> new AABB(x1 - x2, y1, z1 - x2, x1 + x2, y2, z1 + x2);
            case CHUNK -> new AABB(x1 * 16.0, y1, z1 * 16.0, x1 * 16.0 + 16.0, y2, z1 * 16.0 + 16.0);
        };
    }

    /**
     * A failed bounding-box test rejects early. Every exact test below uses strict "<", so shapes
     * that only touch are not counted, while contains uses "<=" for the rounded shapes.
     */
    public boolean intersects(RegionShape other) {
        if (other == null || !bounds().m_82381_(other.bounds())) return false;
        // Box-like bounds equal the shapes themselves, so the bounding test already settles this
        // case.
        if (isBoxLike(type) && isBoxLike(other.type)) return true;

        if (isBoxLike(type)) return intersectsBoxAndRounded(bounds(), other);
        if (isBoxLike(other.type)) return intersectsBoxAndRounded(other.bounds(), this);

        if (type == ShapeType.SPHERE && other.type == ShapeType.SPHERE) {
            return square(x1 - other.x1) + square(y1 - other.y1) + square(z1 - other.z1) < square(x2 + other.x2);
        }
        if (type == ShapeType.CYLINDER && other.type == ShapeType.CYLINDER) {
            return intervalsOverlap(y1, y2, other.y1, other.y2)
                    && square(x1 - other.x1) + square(z1 - other.z1) < square(x2 + other.x2);
        }

        // The only case left is one sphere and one cylinder. This measures the gap from the
        // sphere's centre to the nearest point of the cylinder.
        RegionShape sphere = type == ShapeType.SPHERE ? this : other;
        RegionShape cylinder = type == ShapeType.CYLINDER ? this : other;
        double horizontal = Math.sqrt(square(sphere.x1 - cylinder.x1) + square(sphere.z1 - cylinder.z1));
        double radialDistance = Math.max(0.0, horizontal - cylinder.x2);
        double verticalDistance = sphere.y1 < cylinder.y1 ? cylinder.y1 - sphere.y1
                : sphere.y1 > cylinder.y2 ? sphere.y1 - cylinder.y2 : 0.0;
        // Example: a sphere at (10,70,0) with radius 3, and a cylinder centred at x=0, z=0 with
        // radius 5 spanning y 60..68. The radial gap is 5 and the vertical gap is 2, and 25 + 4 =
        // 29 is not below 9, so the result is false.
        return square(radialDistance) + square(verticalDistance) < square(sphere.x2);
    }

    /**
     * Only a BOX boundary qualifies. Rounded shapes are judged by their bounding boxes, so a
     * sphere whose box pokes out is rejected even when the sphere fits.
     */
    public boolean isFullyInside(RegionShape boundary) {
        if (boundary == null || boundary.type != ShapeType.BOX) return false;
        AABB inner = bounds();
        AABB outer = boundary.bounds();
        return inner.f_82288_ >= outer.f_82288_
                && inner.f_82289_ >= outer.f_82289_
                && inner.f_82290_ >= outer.f_82290_
                && inner.f_82291_ <= outer.f_82291_
                && inner.f_82292_ <= outer.f_82292_
                && inner.f_82293_ <= outer.f_82293_;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", id);
        tag.m_128359_("Type", type.name());
        // The legacy Operation is written next to AreaMode so that older readers still get the old
        // meaning. load prefers AreaMode.
        tag.m_128359_("Operation", operation().name());
        tag.m_128359_("AreaMode", areaMode.name());
        // An empty name is left out of the tag.
        if (!name.isEmpty()) tag.m_128359_("Name", name);
        tag.m_128347_("X1", x1); tag.m_128347_("Y1", y1); tag.m_128347_("Z1", z1);
        tag.m_128347_("X2", x2); tag.m_128347_("Y2", y2); tag.m_128347_("Z2", z2);
        return tag;
    }

    public RegionShape withAreaMode(RegionAreaMode mode) {
        // Keeps the id and the geometry. The new copy passes through validation again.
        return new RegionShape(id, type, mode, name, x1, y1, z1, x2, y2, z2);
    }

    public RegionShape withName(String name) {
        return new RegionShape(id, type, areaMode, name, x1, y1, z1, x2, y2, z2);
    }

    /**
     * The volume of the bounding box: for a sphere of radius r this is (2r)^3, not the sphere's
     * own volume.
     */
    public double boundsVolume() {
        AABB bounds = bounds();
        return bounds.m_82362_() * bounds.m_82376_() * bounds.m_82385_();
    }

    /**
     * Runs after every field is set, so the with-methods re-check copies too. A radius of 0 or
     * maxY == minY gives a zero-size side and is rejected here.
     */
    private void validate() {
        if (!finite(x1, y1, z1, x2, y2, z2)) {
            throw new IllegalArgumentException("Region shape contains a non-finite coordinate");
        }
        AABB bounds = bounds();
        // For a sphere or cylinder the extent is twice the radius, so a radius of 0.5 passes this
        // check but fails the radius check below.
        if (bounds.m_82362_() <= 0.0 || bounds.m_82376_() <= 0.0 || bounds.m_82385_() <= 0.0
                || bounds.m_82362_() > MAX_AXIS || bounds.m_82376_() > MAX_AXIS || bounds.m_82385_() > MAX_AXIS) {
            throw new IllegalArgumentException("Region shape dimensions must be within 1..32768");
        }
        // A cylinder's radius must be checked here, because its bounds can only catch the limits
        // on height.
        if ((type == ShapeType.SPHERE || type == ShapeType.CYLINDER) && (x2 < 1.0 || x2 > MAX_RADIUS)) {
            throw new IllegalArgumentException("Region radius must be within 1..16384");
        }
    }
}
