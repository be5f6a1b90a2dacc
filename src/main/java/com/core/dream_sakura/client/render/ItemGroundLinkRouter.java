/*
 * Builds a ground-following route plan linking the player to a list of item entities, using
 * collision shapes read from the client level. build scans a bounded box of block columns and
 * turns the tops of collision boxes that have headroom into GroundNode samples. buildAdjacency
 * links those samples across the same and the eight neighbouring columns, and chooseRoot picks a
 * start node near a point ahead of the player. A Dijkstra pass from that root gives each target's
 * path back to the root, and the edges of those paths are merged into one shared set. If no
 * surface is found, or no root can be chosen, fallbackPlan returns one-node paths with no edges.
 * All methods are static, hold no state between calls, and return unmodifiable copies.
 */
package com.core.dream_sakura.client.render;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Static-only holder: the private constructor blocks instances, and build is the class's only
 * non-private method.
 */
final class ItemGroundLinkRouter {
    /**
     * Columns added on every side of the box that holds the player and all targets, before the
     * span cap is applied.
     */
    private static final int SEARCH_MARGIN = 4;
    /**
     * Upper limit on the number of block columns scanned per horizontal axis; with two axes that
     * is at most 29 × 29 columns.
     */
    private static final int MAX_GRID_SPAN = 29;
    /**
     * Layers added above and below the vertical range of the player and targets; this range is
     * never capped.
     */
    private static final int VERTICAL_MARGIN = 4;
    /**
     * Largest height difference allowed between linked nodes; it admits a full one-block step with
     * a small tolerance.
     */
    private static final double MAX_SURFACE_STEP = 1.01D;
    /**
     * Height above a surface, starting 0.02 up, that must be free of collision boxes for a sample
     * to count.
     */
    private static final double REQUIRED_CLEARANCE = 0.2D;
    /**
     * Horizontal distance from the player to the preferred root point, and to the fallback centre.
     */
    private static final double PANEL_DISTANCE_FROM_PLAYER = 2.25D;
    /**
     * Multiplier on the vertical term in chooseRoot, so a root at the player's height is strongly
     * favoured.
     */
    private static final double ROOT_VERTICAL_WEIGHT = 10.0D;
    private static final double PIXEL_SIZE = 0.0625D;
    static final double PIXEL_SIZE_SQR = PIXEL_SIZE * PIXEL_SIZE;
    private static final double SURFACE_INSET = PIXEL_SIZE * 0.5D;
    /**
     * Half-width of the thin square column tested for headroom around each sample point.
     */
    private static final double SAMPLE_COLUMN_RADIUS = 0.01375D;
    /**
     * Largest horizontal length of any edge, compared in squared form against 1.55 × 1.55 =
     * 2.4025.
     */
    private static final double MAX_HORIZONTAL_EDGE = 1.55D;
    /**
     * The first four entries are orthogonal column steps and the last four diagonal;
     * buildAdjacency applies the bridge check only to the diagonal ones.
     */
    private static final int[][] DIRECTIONS = {
        {1, 0}, {-1, 0}, {0, 1}, {0, -1},
        {1, 1}, {1, -1}, {-1, 1}, {-1, -1}
    };

    /**
     * x and z are the integer column that produced the node; pointX and pointZ are the sample
     * position inside it, and surfaceY is the collision-box top height.
     */
    record GroundNode(int x, int z, double pointX, double pointZ, double surfaceY) {
        Vec3 point() {
            // Raises the point 0.035 above the surface, and every distance check and path cost
            // uses this raised point.
            return new Vec3(this.pointX, this.surfaceY + 0.035D, this.pointZ);
        }
    }

    /**
     * An undirected edge that is always stored in canonical order, so two paths crossing the same
     * segment produce equal records.
     */
    record RouteEdge(GroundNode first, GroundNode second) {
        private static RouteEdge of(GroundNode first, GroundNode second) {
            // Orders the two endpoints with compare, so of(a, b) and of(b, a) build the same
            // record.
            return compare(first, second) <= 0 ? new RouteEdge(first, second) : new RouteEdge(second, first);
        }

        /**
         * Orders nodes by column x, then z, then pointX, pointZ and surfaceY, and returns zero
         * only when every component matches.
         */
        private static int compare(GroundNode first, GroundNode second) {
            int byX = Integer.compare(first.x, second.x);
            if (byX != 0) return byX;
            int byZ = Integer.compare(first.z, second.z);
            if (byZ != 0) return byZ;
            int byPointX = Double.compare(first.pointX, second.pointX);
            if (byPointX != 0) return byPointX;
            int byPointZ = Double.compare(first.pointZ, second.pointZ);
            if (byPointZ != 0) return byPointZ;
            return Double.compare(first.surfaceY, second.surfaceY);
        }
    }

    /**
     * Maps are keyed by each target's m_19879_ value; entityIds holds every target with an
     * endpoint, connectedEntityIds only those the root can reach, and playerSample is the player
     * position at build time.
     */
    record RoutePlan(
        Vec3 groundCenter,
        List<RouteEdge> sharedEdges,
        Map<Integer, List<GroundNode>> entityPaths,
        Map<Integer, GroundNode> endpoints,
        Map<Integer, Vec3> itemStarts,
        Set<Integer> entityIds,
        Set<Integer> connectedEntityIds,
        Vec3 playerSample
    ) {
    }

    private ItemGroundLinkRouter() {
    }

    /**
     * previousCenter may be null; when it is not, it only adds a stickiness term in chooseRoot.
     * Returns the fallback plan when the scan finds no surface.
     */
    static RoutePlan build(
        ClientLevel level,
        List<ItemEntity> targets,
        Player player,
        Vec3 previousCenter
    ) {
        // The bounds start from the player's own coordinates, so with an empty target list the
        // scanned box still surrounds the player plus the margins.
        int playerBlockX = Mth.m_14107_(player.m_20185_());
        int playerBlockZ = Mth.m_14107_(player.m_20189_());
        int minX = playerBlockX;
        int maxX = playerBlockX;
        int minZ = playerBlockZ;
        int maxZ = playerBlockZ;
        int minY = Mth.m_14107_(player.m_20186_());
        int maxY = minY;

        for (ItemEntity target : targets) {
            minX = Math.min(minX, Mth.m_14107_(target.m_20185_()));
            maxX = Math.max(maxX, Mth.m_14107_(target.m_20185_()));
            minZ = Math.min(minZ, Mth.m_14107_(target.m_20189_()));
            maxZ = Math.max(maxZ, Mth.m_14107_(target.m_20189_()));
            minY = Math.min(minY, Mth.m_14107_(target.m_20186_()));
            maxY = Math.max(maxY, Mth.m_14107_(target.m_20186_()));
        }

        minX -= SEARCH_MARGIN;
        maxX += SEARCH_MARGIN;
        minZ -= SEARCH_MARGIN;
        maxZ += SEARCH_MARGIN;
        minY -= VERTICAL_MARGIN;
        maxY += VERTICAL_MARGIN;

        // The X and Z ranges are capped separately; an axis that is too wide is recentred on the
        // player's column.
        int[] boundsX = clampSpan(minX, maxX, playerBlockX);
        int[] boundsZ = clampSpan(minZ, maxZ, playerBlockZ);
        minX = boundsX[0];
        maxX = boundsX[1];
        minZ = boundsZ[0];
        maxZ = boundsZ[1];

        // Columns with no surface never get a map entry, so later lookups treat them as null and
        // skip them.
        Map<Long, List<GroundNode>> surfaceColumns = new HashMap<>();
        Set<GroundNode> surfaces = new HashSet<>();
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                List<GroundNode> columnSurfaces = findSurfaces(level, x, z, minY, maxY);
                if (columnSurfaces.isEmpty()) {
                    continue;
                }
                surfaceColumns.put(columnKey(x, z), columnSurfaces);
                surfaces.addAll(columnSurfaces);
            }
        }

        if (surfaces.isEmpty()) {
            return fallbackPlan(targets, player);
        }

        // Targets outside the capped box still get an endpoint, through the whole-set scoring in
        // nearestEndpoint.
        Map<GroundNode, List<GroundNode>> adjacency = buildAdjacency(surfaceColumns, surfaces);
        Map<Integer, GroundNode> entityEndpoints = new HashMap<>();
        for (ItemEntity target : targets) {
            GroundNode endpoint = nearestEndpoint(surfaceColumns, surfaces, target.m_20182_());
            if (endpoint != null) {
                entityEndpoints.put(target.m_19879_(), endpoint);
            }
        }

        Vec3 preferredCenter = desiredRoot(player, targets);
        GroundNode root = chooseRoot(surfaces, player.m_20182_(), preferredCenter, previousCenter);
        if (root == null) {
            return fallbackPlan(targets, player);
        }

        // Shortest paths from the root across the surface graph
        Map<GroundNode, Double> distances = new HashMap<>();
        // parents records the predecessor on the best path found so far; the root never gets an
        // entry, so walking parents stops there.
        Map<GroundNode, GroundNode> parents = new HashMap<>();
        PriorityQueue<QueueEntry> queue = new PriorityQueue<>(Comparator.comparingDouble(QueueEntry::distance));
        distances.put(root, 0.0D);
        queue.add(new QueueEntry(root, 0.0D));

        while (!queue.isEmpty()) {
            QueueEntry entry = queue.poll();
            GroundNode current = entry.node;
            // A node can be queued more than once, and entries whose distance is worse than the
            // recorded best are stale and skipped.
            if (entry.distance > distances.getOrDefault(current, Double.MAX_VALUE)) {
                continue;
            }

            for (GroundNode neighbor : adjacency.getOrDefault(current, List.of())) {
                // Edge cost is the m_82554_ value between the two raised points, so longer and
                // steeper hops cost more.
                double nextDistance = entry.distance + current.point().m_82554_(neighbor.point());
                double known = distances.getOrDefault(neighbor, Double.MAX_VALUE);
                // A new route must beat the known distance by more than 1e-7, so near-ties keep
                // the parent found first.
                if (nextDistance + 0.0000001D >= known) {
                    continue;
                }
                distances.put(neighbor, nextDistance);
                parents.put(neighbor, current);
                queue.add(new QueueEntry(neighbor, nextDistance));
            }
        }

        // Insertion order is kept, so sharedEdges lists edges in the order the target walks first
        // reached them.
        Set<RouteEdge> routeEdges = new LinkedHashSet<>();
        Set<Integer> connectedIds = new HashSet<>();
        Map<Integer, List<GroundNode>> entityPaths = new HashMap<>();
        Map<Integer, Vec3> entityEntries = new HashMap<>();
        for (ItemEntity target : targets) {
            GroundNode endpoint = entityEndpoints.get(target.m_19879_());
            if (endpoint == null) {
                continue;
            }
            // The item-side start of each link is the entity position offset by 0.05 on y.
            entityEntries.put(target.m_19879_(), target.m_20182_().m_82520_(0.0D, 0.05D, 0.0D));
            List<GroundNode> path = new ArrayList<>();
            GroundNode current = endpoint;
            // Only endpoints Dijkstra reached are connected; their path runs from the endpoint
            // first to the root last.
            if (distances.containsKey(current)) {
                connectedIds.add(target.m_19879_());
                path.add(current);
                while (!current.equals(root)) {
                    GroundNode parent = parents.get(current);
                    if (parent == null) {
                        break;
                    }
                    // Edges are stored in canonical form, so a segment shared by several targets
                    // appears once.
                    routeEdges.add(RouteEdge.of(current, parent));
                    current = parent;
                    path.add(current);
                }
            } else {
                // An endpoint the root cannot reach still gets a one-node path, but it stays out
                // of connectedIds.
                path.add(current);
            }
            entityPaths.put(target.m_19879_(), List.copyOf(path));
        }

        return new RoutePlan(
            root.point(),
            List.copyOf(routeEdges),
            Map.copyOf(entityPaths),
            Map.copyOf(entityEndpoints),
            Map.copyOf(entityEntries),
            Set.copyOf(entityEndpoints.keySet()),
            Set.copyOf(connectedIds),
            player.m_20182_()
        );
    }

    /**
     * Returns the range unchanged when it is short enough, otherwise a window of exactly
     * MAX_GRID_SPAN columns around anchor.
     */
    private static int[] clampSpan(int min, int max, int anchor) {
        int span = max - min + 1;
        if (span <= MAX_GRID_SPAN) {
            return new int[]{min, max};
        }

        // Example: min -10, max 30 gives span 41; with anchor 5, start = 5 - 14 = -9, so the
        // window is -9..19, which is 29 columns.
        int start = anchor - MAX_GRID_SPAN / 2;
        return new int[]{start, start + MAX_GRID_SPAN - 1};
    }

    /**
     * Scans from maxY down to minY, so nodes in the list run from the highest block layer to the
     * lowest.
     */
    private static List<GroundNode> findSurfaces(ClientLevel level, int x, int z, int minY, int maxY) {
        List<GroundNode> result = new ArrayList<>();
        for (int blockY = maxY; blockY >= minY; blockY--) {
            BlockPos blockPos = new BlockPos(x, blockY, z);
            BlockState state = level.m_8055_(blockPos);
            VoxelShape shape = state.m_60812_(level, blockPos);
            if (shape.m_83281_()) {
                continue;
            }

            for (AABB box : shape.m_83299_()) {
                // Each collision box yields a candidate surface at blockY plus the box field
                // f_82292_.
                double worldY = blockY + box.f_82292_;
                for (SurfaceSample sample : surfaceSamples(x, z, box)) {
                    if (!hasClearance(level, sample.x, sample.z, worldY)) {
                        continue;
                    }
                    GroundNode node = new GroundNode(x, z, sample.x, sample.z, worldY);
                    // Samples from overlapping boxes can land on the same spot; a point within the
                    // 1.0E-6 threshold of one already kept is dropped.
                    boolean duplicate = result.stream().anyMatch(existing ->
                        existing.point().m_82557_(node.point()) < 1.0E-6D
                    );
                    if (!duplicate) {
                        result.add(node);
                    }
                }
            }
        }
        return List.copyOf(result);
    }

    /**
     * Yields up to nine points on the box: the centre, four inset edge midpoints and four inset
     * corners, each snapped to a pixel centre.
     */
    private static List<SurfaceSample> surfaceSamples(int blockX, int blockZ, AABB box) {
        double minX = blockX + box.f_82288_;
        double maxX = blockX + box.f_82291_;
        double minZ = blockZ + box.f_82290_;
        double maxZ = blockZ + box.f_82293_;
        // A box narrower than a quarter pixel (0.015625) on either axis yields no samples at all.
        if (maxX - minX < PIXEL_SIZE * 0.25D || maxZ - minZ < PIXEL_SIZE * 0.25D) {
            return List.of();
        }

        // Example: a box spanning 3..4 on x gives a centre of 3.53125 and inset points of 3.03125
        // and 3.96875.
        double centerX = snapPixelCenter((minX + maxX) * 0.5D, minX, maxX);
        double centerZ = snapPixelCenter((minZ + maxZ) * 0.5D, minZ, maxZ);
        double innerMinX = snapPixelCenter(minX + SURFACE_INSET, minX, maxX);
        double innerMaxX = snapPixelCenter(maxX - SURFACE_INSET, minX, maxX);
        double innerMinZ = snapPixelCenter(minZ + SURFACE_INSET, minZ, maxZ);
        double innerMaxZ = snapPixelCenter(maxZ - SURFACE_INSET, minZ, maxZ);

        List<SurfaceSample> samples = new ArrayList<>();
        samples.add(new SurfaceSample(centerX, centerZ));
        samples.add(new SurfaceSample(innerMinX, centerZ));
        samples.add(new SurfaceSample(innerMaxX, centerZ));
        samples.add(new SurfaceSample(centerX, innerMinZ));
        samples.add(new SurfaceSample(centerX, innerMaxZ));
        samples.add(new SurfaceSample(innerMinX, innerMinZ));
        samples.add(new SurfaceSample(innerMinX, innerMaxZ));
        samples.add(new SurfaceSample(innerMaxX, innerMinZ));
        samples.add(new SurfaceSample(innerMaxX, innerMaxZ));
        // On narrow boxes the inset points snap to the same value as the centre, and distinct
        // drops those repeats by record equality.
        return samples.stream().distinct().toList();
    }

    /**
     * Moves value to the middle of its 1/16 cell, then keeps it 0.0001 inside the box. Example:
     * 3.5 / 0.0625 = 56, and (56 + 0.5) × 0.0625 = 3.53125.
     */
    private static double snapPixelCenter(double value, double min, double max) {
        double snapped = (Math.floor(value / PIXEL_SIZE) + 0.5D) * PIXEL_SIZE;
        return Mth.m_14008_(snapped, min + 0.0001D, max - 0.0001D);
    }

    /**
     * Returns false when any collision box overlaps the thin column from 0.02 to 0.2 above the
     * surface; the block loop covers every block the column touches.
     */
    private static boolean hasClearance(ClientLevel level, double surfaceX, double surfaceZ, double surfaceY) {
        double minY = surfaceY + 0.02D;
        double maxY = surfaceY + REQUIRED_CLEARANCE;
        // Near a block edge, the radius makes the column reach into the next block, so up to two
        // blocks per axis are tested.
        int minBlockX = Mth.m_14107_(surfaceX - SAMPLE_COLUMN_RADIUS);
        int maxBlockX = Mth.m_14107_(surfaceX + SAMPLE_COLUMN_RADIUS);
        int minBlockZ = Mth.m_14107_(surfaceZ - SAMPLE_COLUMN_RADIUS);
        int maxBlockZ = Mth.m_14107_(surfaceZ + SAMPLE_COLUMN_RADIUS);
        int minBlockY = Mth.m_14107_(minY);
        // The small subtraction keeps a band that ends exactly on a layer boundary from also
        // scanning the layer above it.
        int maxBlockY = Mth.m_14107_(maxY - 0.00001D);

        for (int blockX = minBlockX; blockX <= maxBlockX; blockX++) {
            for (int blockZ = minBlockZ; blockZ <= maxBlockZ; blockZ++) {
                for (int blockY = minBlockY; blockY <= maxBlockY; blockY++) {
                    BlockPos pos = new BlockPos(blockX, blockY, blockZ);
                    BlockState state = level.m_8055_(pos);
                    VoxelShape shape = state.m_60812_(level, pos);
                    if (shape.m_83281_()) {
                        continue;
                    }
                    for (AABB box : shape.m_83299_()) {
                        double minX = blockX + box.f_82288_;
                        double maxX = blockX + box.f_82291_;
                        double minYBox = blockY + box.f_82289_;
                        double maxYBox = blockY + box.f_82292_;
                        double minZ = blockZ + box.f_82290_;
                        double maxZ = blockZ + box.f_82293_;
                        // The comparisons are strict, so a box that only touches the column's edge
                        // or the band's ends does not block it.
                        boolean horizontalOverlap = maxX > surfaceX - SAMPLE_COLUMN_RADIUS
                            && minX < surfaceX + SAMPLE_COLUMN_RADIUS
                            && maxZ > surfaceZ - SAMPLE_COLUMN_RADIUS
                            && minZ < surfaceZ + SAMPLE_COLUMN_RADIUS;
                        if (horizontalOverlap && maxYBox > minY && minYBox < maxY) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Links each node to nodes in its own column and the eight around it that pass the step and
     * length limits. Every test is symmetric in the two nodes, so each link is recorded from both
     * sides.
     */
    private static Map<GroundNode, List<GroundNode>> buildAdjacency(Map<Long, List<GroundNode>> columns, Set<GroundNode> surfaces) {
        Map<GroundNode, List<GroundNode>> adjacency = new HashMap<>();
        for (GroundNode node : surfaces) {
            Set<GroundNode> neighbors = new LinkedHashSet<>();

            List<GroundNode> sameColumn = columns.get(columnKey(node.x, node.z));
            if (sameColumn != null) {
                for (GroundNode other : sameColumn) {
                    if (other.equals(node)) {
                        continue;
                    }
                    // Layers more than a step apart in one column, such as a floor and a shelf
                    // high above it, stay unlinked.
                    if (Math.abs(other.surfaceY - node.surfaceY) > MAX_SURFACE_STEP) {
                        continue;
                    }
                    if (horizontalDistanceSqr(other.point(), node.point()) > MAX_HORIZONTAL_EDGE * MAX_HORIZONTAL_EDGE) {
                        continue;
                    }
                    neighbors.add(other);
                }
            }

            for (int[] direction : DIRECTIONS) {
                List<GroundNode> neighborColumn = columns.get(columnKey(node.x + direction[0], node.z + direction[1]));
                if (neighborColumn == null) {
                    continue;
                }
                for (GroundNode other : neighborColumn) {
                    if (Math.abs(other.surfaceY - node.surfaceY) > MAX_SURFACE_STEP) {
                        continue;
                    }
                    if (horizontalDistanceSqr(other.point(), node.point()) > MAX_HORIZONTAL_EDGE * MAX_HORIZONTAL_EDGE) {
                        continue;
                    }
                    // A diagonal link needs a usable surface in both orthogonal columns it cuts
                    // between, so routes cannot slip through a gap between two corner blocks.
                    if (
                        direction[0] != 0
                            && direction[1] != 0
                            && !canCrossDiagonal(columns, node, other, direction[0], direction[1])
                    ) {
                        continue;
                    }
                    neighbors.add(other);
                }
            }
            // A node with no neighbours still gets an empty list, so lookups never return null for
            // any node in surfaces.
            adjacency.put(node, List.copyOf(neighbors));
        }
        return adjacency;
    }

    /**
     * Checks the two columns that share one axis with the source and the other with the target.
     * Swapping source and target checks the same two columns.
     */
    private static boolean canCrossDiagonal(
        Map<Long, List<GroundNode>> columns,
        GroundNode source,
        GroundNode target,
        int dx,
        int dz
    ) {
        List<GroundNode> sharedXColumn = columns.get(columnKey(source.x + dx, source.z));
        List<GroundNode> sharedZColumn = columns.get(columnKey(source.x, source.z + dz));
        return hasBridgeSurface(sharedXColumn, source, target) && hasBridgeSurface(sharedZColumn, source, target);
    }

    /**
     * A candidate counts as a bridge only if it is within one step and one edge length of both
     * ends; a missing column never bridges.
     */
    private static boolean hasBridgeSurface(List<GroundNode> column, GroundNode source, GroundNode target) {
        if (column == null) {
            return false;
        }
        for (GroundNode candidate : column) {
            if (Math.abs(candidate.surfaceY - source.surfaceY) > MAX_SURFACE_STEP) {
                continue;
            }
            if (Math.abs(candidate.surfaceY - target.surfaceY) > MAX_SURFACE_STEP) {
                continue;
            }
            if (horizontalDistanceSqr(candidate.point(), source.point()) > MAX_HORIZONTAL_EDGE * MAX_HORIZONTAL_EDGE) {
                continue;
            }
            if (horizontalDistanceSqr(candidate.point(), target.point()) > MAX_HORIZONTAL_EDGE * MAX_HORIZONTAL_EDGE) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Uses the closest node in the entity's own column when that column has surfaces; otherwise it
     * scores every surface with nodeDistanceScore.
     */
    private static GroundNode nearestEndpoint(
        Map<Long, List<GroundNode>> surfaceColumns,
        Set<GroundNode> fallbackSurfaces,
        Vec3 entityPosition
    ) {
        int blockX = Mth.m_14107_(entityPosition.f_82479_);
        int blockZ = Mth.m_14107_(entityPosition.f_82481_);
        List<GroundNode> sameColumn = surfaceColumns.get(columnKey(blockX, blockZ));
        if (sameColumn != null && !sameColumn.isEmpty()) {
            return sameColumn.stream()
                .min(Comparator.comparingDouble(node -> node.point().m_82557_(entityPosition)))
                .orElse(null);
        }

        return fallbackSurfaces.stream()
            .min(Comparator.comparingDouble(node -> nodeDistanceScore(node, entityPosition)))
            .orElse(null);
    }

    /**
     * Aims MAX_GRID_SPAN-independent PANEL_DISTANCE_FROM_PLAYER ahead of the player, toward the
     * target chosen by m_20280_, or along m_20154_ when there is no target.
     */
    private static Vec3 desiredRoot(Player player, List<ItemEntity> targets) {
        ItemEntity nearest = targets.stream()
            .min(Comparator.comparingDouble(player::m_20280_))
            .orElse(null);
        Vec3 toward;
        if (nearest == null) {
            toward = player.m_20154_();
        } else {
            toward = nearest.m_20182_().m_82546_(player.m_20182_());
        }
        // The y part is dropped so only horizontal direction counts; the result keeps the player's
        // y.
        toward = new Vec3(toward.f_82479_, 0.0D, toward.f_82481_);
        if (toward.m_82556_() < 0.00001D) {
            Vec3 look = player.m_20154_();
            toward = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        }
        // When the target is straight above or below and m_20154_ is also vertical, +Z is used so
        // the later normalising step never gets a zero vector.
        if (toward.m_82556_() < 0.00001D) {
            toward = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return player.m_20182_().m_82549_(toward.m_82541_().m_82490_(PANEL_DISTANCE_FROM_PLAYER));
    }

    /**
     * Returns the node with the lowest score, which adds distance to the preferred point, a light
     * pull toward the player, a heavy height penalty and a penalty for standing too close.
     */
    private static GroundNode chooseRoot(Set<GroundNode> surfaces, Vec3 playerPosition, Vec3 preferredCenter, Vec3 previousCenter) {
        GroundNode best = null;
        double bestScore = Double.MAX_VALUE;
        for (GroundNode node : surfaces) {
            double preferredScore = horizontalDistanceSqr(node.point(), preferredCenter);
            double playerScore = horizontalDistanceSqr(node.point(), playerPosition);
            // The penalty applies inside a horizontal term of 1.44; for example, a term of 0.44
            // adds (1.44 - 0.44) × 5 = 5.0.
            double playerCollisionPenalty = playerScore < 1.44D ? (1.44D - playerScore) * 5.0D : 0.0D;
            double score = preferredScore
                + playerScore * 0.18D
                + Mth.m_144952_(node.surfaceY - playerPosition.f_82480_) * ROOT_VERTICAL_WEIGHT
                + playerCollisionPenalty;
            // The pull toward the last centre applies only while its height stays within 0.75 of
            // the player, so a jump between levels frees the root to move.
            if (previousCenter != null && Math.abs(previousCenter.f_82480_ - playerPosition.f_82480_) < 0.75D) {
                score += node.point().m_82557_(previousCenter) * 0.035D;
            }
            // Ties keep the first node seen, and a HashSet's iteration order is not defined, so an
            // exact tie can resolve either way.
            if (score < bestScore) {
                bestScore = score;
                best = node;
            }
        }
        return best;
    }

    /**
     * Vertical difference weighs 2.5 times as much. Example: horizontal 1 with vertical 1 scores
     * 3.5, which beats horizontal 4 with vertical 0.
     */
    private static double nodeDistanceScore(GroundNode node, Vec3 point) {
        double horizontal = horizontalDistanceSqr(node.point(), point);
        double vertical = Mth.m_144952_(node.surfaceY - point.f_82480_);
        return horizontal + vertical * 2.5D;
    }

    private static double horizontalDistanceSqr(Vec3 a, Vec3 b) {
        return Mth.m_144952_(a.f_82479_ - b.f_82479_) + Mth.m_144952_(a.f_82481_ - b.f_82481_);
    }

    /**
     * Each target gets a one-node path at its own coordinates, with no edges and no connected ids,
     * so it can still be drawn without any ground graph.
     */
    private static RoutePlan fallbackPlan(List<ItemEntity> targets, Player player) {
        Map<Integer, List<GroundNode>> paths = new HashMap<>();
        Map<Integer, GroundNode> endpoints = new HashMap<>();
        Map<Integer, Vec3> entries = new HashMap<>();
        for (ItemEntity target : targets) {
            GroundNode endpoint = new GroundNode(Mth.m_14107_(target.m_20185_()), Mth.m_14107_(target.m_20189_()), target.m_20185_(), target.m_20189_(), target.m_20186_());
            endpoints.put(target.m_19879_(), endpoint);
            entries.put(target.m_19879_(), target.m_20182_().m_82520_(0.0D, 0.05D, 0.0D));
            paths.put(target.m_19879_(), List.of(endpoint));
        }
        Vec3 look = player.m_20154_();
        Vec3 toward = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (toward.m_82556_() < 0.00001D) {
            toward = new Vec3(0.0D, 0.0D, 1.0D);
        }
        // Uses the look direction rather than the nearest target, unlike desiredRoot.
        Vec3 center = player.m_20182_().m_82549_(toward.m_82541_().m_82490_(PANEL_DISTANCE_FROM_PLAYER));
        return new RoutePlan(center, List.of(), Map.copyOf(paths), Map.copyOf(endpoints), Map.copyOf(entries), Set.copyOf(endpoints.keySet()), Set.of(), player.m_20182_());
    }

    /**
     * x fills the upper 32 bits and z the lower; the mask stops a negative z from sign-extending
     * over x. Example: x 1, z -1 gives 0x1FFFFFFFF.
     */
    private static long columnKey(int x, int z) {
        return ((long) x << 32) ^ ((long) z & 0xFFFFFFFFL);
    }

    /**
     * Record equality compares both coordinates, and surfaceSamples relies on it when calling
     * distinct.
     */
    private record SurfaceSample(double x, double z) {
    }

    /**
     * distance is the path cost at the moment the entry was queued; it is compared with the
     * recorded best to spot stale entries.
     */
    private record QueueEntry(GroundNode node, double distance) {
    }
}
