/*
 * Answers whether a block position lies in protected regions and whether a player, an automated
 * process, a piston or an explosion may change it there. Lookups take chunk-level candidates from
 * a per-server SpatialIndex, rebuilt lazily whenever RegionSavedData's revision moves, then keep
 * regions whose areaModeAt gives a mode at the position and sort them by PRIORITY_ORDER.
 * Permission helpers derive a player's RegionRole from the identity group's owner and managers,
 * their active access tokens and administrator status, and the blocking checks combine that role
 * with each region's area mode and behavior rules.
 */
package com.core.dream_sakura.region;

import com.core.dream_sakura.events.DreamFinaleEventHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraft.world.phys.AABB;

public final class RegionService {
    /**
     * Shapes covering more chunks than this are not bucketed per chunk; see ensure.
     */
    private static final long MAX_INDEXED_CHUNKS_PER_SHAPE = 4096L;
    /**
     * One index per server, held weakly so a discarded server's index can be collected; the
     * synchronized wrapper guards concurrent computeIfAbsent calls.
     */
    private static final Map<MinecraftServer, SpatialIndex> INDEXES = Collections.synchronizedMap(new WeakHashMap<>());

    private RegionService() {}

    public static List<ProtectedRegion> regionsAt(ServerLevel level, BlockPos pos) {
        return matchingRegions(level, pos, false);
    }

    public static List<ProtectedRegion> regionsIncludingPublicAt(ServerLevel level, BlockPos pos) {
        return matchingRegions(level, pos, true);
    }

    /**
     * ensure runs on every lookup but rebuilds only after a revision change. Candidates are per
     * chunk, so each is re-tested with areaModeAt: null means pos is outside its shapes, and
     * PUBLIC is dropped unless includePublic. The result is re-sorted because merged candidate
     * lists lose priority order.
     */
    private static List<ProtectedRegion> matchingRegions(
            ServerLevel level,
            BlockPos pos,
            boolean includePublic
    ) {
        RegionSavedData data = RegionSavedData.get(level.m_7654_());
        SpatialIndex index = INDEXES.computeIfAbsent(level.m_7654_(), ignored -> new SpatialIndex());
        index.ensure(data);
        List<ProtectedRegion> candidates = index.candidates(
                level.m_46472_().m_135782_(),
                ChunkPos.m_151388_(pos)
        );
        if (candidates.isEmpty()) {
            return List.of();
        }

        List<ProtectedRegion> result = new ArrayList<>();
        for (ProtectedRegion region : candidates) {
            RegionAreaMode mode = region.areaModeAt(pos);
            if (mode != null && (includePublic || mode != RegionAreaMode.PUBLIC)) {
                result.add(region);
            }
        }
        result.sort(ProtectedRegion.PRIORITY_ORDER);
        return result;
    }


    public static boolean isProtected(ServerLevel level, BlockPos pos) {
        return !regionsAt(level, pos).isEmpty();
    }

    /**
     * Plain block changes by a player are judged as BLOCK_BREAK.
     */
    public static boolean blocksPlayerChange(ServerPlayer player, ServerLevel level, BlockPos pos) {
        return blocksPlayerBehavior(player, level, pos, RegionBehavior.BLOCK_BREAK);
    }

    /**
     * Any one region blocking is enough: an IMMUTABLE area stops everyone, builders included, and
     * otherwise a player without build rights is stopped unless the region allows behavior in that
     * area mode. Public areas are included, so their rules apply too.
     */
    public static boolean blocksPlayerBehavior(
            ServerPlayer player,
            ServerLevel level,
            BlockPos pos,
            RegionBehavior behavior
    ) {
        for (ProtectedRegion region : regionsIncludingPublicAt(level, pos)) {
            if (region.areaModeAt(pos) == RegionAreaMode.IMMUTABLE) {
                return true;
            }
            if (!canBuild(player, region) && !region.allowsBehavior(region.areaModeAt(pos), behavior)) {
                return true;
            }
        }
        return false;
    }

    public static boolean blocksAutomatedChange(ServerLevel level, BlockPos pos) {
        return blocksAutomatedBehavior(level, pos, RegionBehavior.AUTOMATION);
    }

    /**
     * With no player there is no role, so only the area mode and the region's behavior rules
     * decide.
     */
    public static boolean blocksAutomatedBehavior(ServerLevel level, BlockPos pos, RegionBehavior behavior) {
        for (ProtectedRegion region : regionsIncludingPublicAt(level, pos)) {
            if (region.areaModeAt(pos) == RegionAreaMode.IMMUTABLE
                    || !region.allowsBehavior(region.areaModeAt(pos), behavior)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Off during a restore so restoring can write into IMMUTABLE areas; public areas are not
     * consulted.
     */
    public static boolean blocksImmutableMutation(ServerLevel level, BlockPos pos) {
        if (RegionRestoreContext.isRestoring()) {
            return false;
        }
        for (ProtectedRegion region : regionsAt(level, pos)) {
            if (region.areaModeAt(pos) == RegionAreaMode.IMMUTABLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * The piston and the position m_121945_(facing) gives are checked first, so a blocked piston
     * fails even if nothing would move. A supplied resolver is used as given, otherwise one is
     * built from the same arguments; if m_60422_ is false the move is not blocked here.
     */
    public static boolean blocksPistonMove(
            ServerLevel level,
            BlockPos pistonPos,
            Direction facing,
            boolean extending,
            @Nullable PistonStructureResolver suppliedResolver
    ) {
        if (blocksAutomatedChange(level, pistonPos) || blocksAutomatedChange(level, pistonPos.m_121945_(facing))) {
            return true;
        }

        PistonStructureResolver resolver = suppliedResolver == null
                ? new PistonStructureResolver(level, pistonPos, facing, extending)
                : suppliedResolver;
        if (!resolver.m_60422_()) {
            return false;
        }

        // Movement is facing when extending and m_122424_ of it when retracting; each block from
        // m_60436_ is checked at its position and the one that direction gives, and each from
        // m_60437_ in place, all under AUTOMATION rules.
        Direction movement = extending ? facing : facing.m_122424_();
        for (BlockPos source : resolver.m_60436_()) {
            if (blocksAutomatedChange(level, source) || blocksAutomatedChange(level, source.m_121945_(movement))) {
                return true;
            }
        }
        for (BlockPos destroyed : resolver.m_60437_()) {
            if (blocksAutomatedChange(level, destroyed)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Restores bypass this; when m_252906_ is a ServerPlayer the player rules apply, so builders
     * are not stopped outside IMMUTABLE areas, and any other source uses the automated rules, both
     * as EXPLOSIONS.
     */
    public static boolean blocksExplosionMutation(ServerLevel level, BlockPos pos, Explosion explosion) {
        if (RegionRestoreContext.isRestoring()) {
            return false;
        }
        if (explosion.m_252906_() instanceof ServerPlayer player) {
            return blocksPlayerBehavior(player, level, pos, RegionBehavior.EXPLOSIONS);
        }
        return blocksAutomatedBehavior(level, pos, RegionBehavior.EXPLOSIONS);
    }

    /**
     * Administrators bypass only SERVER_MANAGED regions; elsewhere they need a role like anyone
     * else. Locking raises the needed role from BUILDER to ADMIN.
     */
    public static boolean canBuild(ServerPlayer player, ProtectedRegion region) {
        if (isServerAdministrator(player) && region.controlMode() == RegionControlMode.SERVER_MANAGED) {
            return true;
        }
        RegionRole required = region.locked() ? RegionRole.ADMIN : RegionRole.BUILDER;
        return roleFor(player, region).atLeast(required);
    }

    public static boolean canManage(ServerPlayer player, ProtectedRegion region) {
        if (isServerAdministrator(player) && region.controlMode() == RegionControlMode.SERVER_MANAGED) {
            return true;
        }
        return roleFor(player, region).atLeast(RegionRole.ADMIN);
    }

    public static boolean canView(ServerPlayer player, ProtectedRegion region) {
        return isServerAdministrator(player) || canManage(player, region);
    }

    /**
     * Only PLAYER_OWNED regions can be reclaimed, and only by an administrator.
     */
    public static boolean canReclaim(ServerPlayer player, ProtectedRegion region) {
        return isServerAdministrator(player) && region.controlMode() == RegionControlMode.PLAYER_OWNED;
    }

    /**
     * Managers pass first; otherwise an active token of ADMIN or higher counts only if it is
     * group-wide, with a null regionId. Administrators manage the group only when it is
     * serverManaged.
     */
    public static boolean canManage(ServerPlayer player, IdentityGroup group) {
        if (group.isManager(player.m_20148_())) return true;
        long now = System.currentTimeMillis();
        for (AccessToken token : RegionSavedData.get(player.m_20194_()).activeTokens(player.m_20148_(), now)) {
            if (token.groupId().equals(group.id())
                    && token.regionId() == null
                    && token.role().atLeast(RegionRole.ADMIN)) {
                return true;
            }
        }
        return group.serverManaged() && isServerAdministrator(player);
    }

    public static boolean canView(ServerPlayer player, IdentityGroup group) {
        return isServerAdministrator(player) || canManage(player, group);
    }

    /**
     * True when the m_20310_(4) check passes or hasDreamFinale reports true.
     */
    public static boolean isServerAdministrator(ServerPlayer player) {
        return player.m_20310_(4) || DreamFinaleEventHandler.hasDreamFinale(player);
    }

    /**
     * Order: a missing group gives VISITOR, the owner OWNER, a manager ADMIN. Past those, an
     * administrator in a SERVER_MANAGED region gets OWNER whatever their tokens; anyone else gets
     * the highest role among active tokens for this group that are group-wide or scoped to this
     * region, starting from VISITOR.
     */
    public static RegionRole roleFor(ServerPlayer player, ProtectedRegion region) {
        RegionSavedData data = RegionSavedData.get(player.m_20194_());
        IdentityGroup group = data.group(region.groupId());
        if (group == null) return RegionRole.VISITOR;
        if (group.owner().equals(player.m_20148_())) return RegionRole.OWNER;
        if (group.managers().contains(player.m_20148_())) return RegionRole.ADMIN;
        RegionRole best = RegionRole.VISITOR;
        long now = System.currentTimeMillis();
        for (AccessToken token : data.activeTokens(player.m_20148_(), now)) {
            if (token.groupId().equals(group.id())
                    && (token.regionId() == null || token.regionId().equals(region.id()))
                    && token.role().atLeast(best)) {
                best = token.role();
            }
        }
        if (region.controlMode() == RegionControlMode.SERVER_MANAGED
                && isServerAdministrator(player)) {
            return RegionRole.OWNER;
        }
        return best;
    }

    @Nullable
    public static ProtectedRegion highestPriority(ServerLevel level, BlockPos pos) {
        List<ProtectedRegion> regions = regionsAt(level, pos);
        return regions.isEmpty() ? null : regions.get(0);
    }

    /**
     * Per dimension, maps each chunk key to the regions that may cover it; broadByDimension holds
     * regions with a shape too large to bucket, which are candidates everywhere in that dimension.
     */
    private static final class SpatialIndex {
        private final Map<ResourceLocation, Map<Long, List<ProtectedRegion>>> byDimension = new HashMap<>();
        private final Map<ResourceLocation, List<ProtectedRegion>> broadByDimension = new HashMap<>();
        /**
         * Starts at Long.MIN_VALUE so the first ensure rebuilds, since RegionSavedData counts up
         * from 0.
         */
        private long revision = Long.MIN_VALUE;

        /**
         * When one side is empty the index's own list is returned, so callers must not modify it;
         * otherwise both merge direct-first with duplicates removed, and the merged order is no
         * longer by priority.
         */
        private List<ProtectedRegion> candidates(ResourceLocation dimension, long chunk) {
            List<ProtectedRegion> direct = byDimension
                    .getOrDefault(dimension, java.util.Map.of())
                    .getOrDefault(chunk, List.of());
            List<ProtectedRegion> broad = broadByDimension.getOrDefault(dimension, List.of());
            if (direct.isEmpty()) {
                return broad;
            }
            if (broad.isEmpty()) {
                return direct;
            }
            Set<ProtectedRegion> combined = new LinkedHashSet<>(direct);
            combined.addAll(broad);
            return List.copyOf(combined);
        }

        /**
         * PUBLIC shapes are never indexed; other shapes go into every chunk their bounds touch,
         * and a region goes into the broad list if any shape is too big, so it can be both
         * bucketed and broad.
         */
        private void ensure(RegionSavedData data) {
            if (this.revision == data.revision()) return;
            this.byDimension.clear();
            this.broadByDimension.clear();
            for (ProtectedRegion region : data.regions()) {
                var regionsByChunk = this.byDimension.computeIfAbsent(region.dimension(), ignored -> new HashMap<>());
                boolean broad = false;
                for (RegionShape shape : region.shapes()) {
                    if (shape.areaMode() == RegionAreaMode.PUBLIC) continue;
                    AABB bounds = shape.bounds();
                    // Floor then an arithmetic shift by 4 rounds negatives down: x -1 gives chunk
                    // -1. Max edges use nextDown so an exclusive bound of exactly 32.0 stays in
                    // chunk 1; bounds 0 to 32 span chunks 0 and 1.
                    int minChunkX = ((int) Math.floor(bounds.f_82288_)) >> 4;
                    int minChunkZ = ((int) Math.floor(bounds.f_82290_)) >> 4;
                    int maxChunkX = ((int) Math.floor(Math.nextDown(bounds.f_82291_))) >> 4;
                    int maxChunkZ = ((int) Math.floor(Math.nextDown(bounds.f_82293_))) >> 4;
                    // Computed as long so huge shapes cannot overflow int; 64 by 64 chunks is
                    // exactly 4096 and still indexed, 64 by 65 is not.
                    long chunkCount = (long) (maxChunkX - minChunkX + 1) * (maxChunkZ - minChunkZ + 1);
                    // Shapes spanning too many chunks are checked at every position instead of indexed per chunk
                    if (chunkCount > MAX_INDEXED_CHUNKS_PER_SHAPE) {
                        broad = true;
                        continue;
                    }
                    for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
                        for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                            var bucket = regionsByChunk.computeIfAbsent(ChunkPos.m_45589_(chunkX, chunkZ), ignored -> new ArrayList<>());
                            // A region with several shapes in one chunk is stored once per bucket.
                            if (!bucket.contains(region)) bucket.add(region);
                        }
                    }
                }
                if (broad) {
                    this.broadByDimension.computeIfAbsent(region.dimension(), ignored -> new ArrayList<>()).add(region);
                }
            }
            this.byDimension.values().forEach(chunks -> chunks.values().forEach(regions -> regions.sort(ProtectedRegion.PRIORITY_ORDER)));
            this.broadByDimension.values().forEach(regions -> regions.sort(ProtectedRegion.PRIORITY_ORDER));
            // Set last, so a rebuild that throws midway is retried on the next lookup.
            this.revision = data.revision();
        }
    }
}
