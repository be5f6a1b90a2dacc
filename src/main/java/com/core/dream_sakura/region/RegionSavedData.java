/*
 * Keeps the saved store of identity groups, protected regions, access tokens and region
 * applications, each in an insertion-ordered map keyed by UUID. get obtains the shared instance,
 * load rebuilds it from NBT and m_7176_ writes the same four lists back. The add, remove and
 * revoke methods check key uniqueness, group references and application limits before changing the
 * maps. Each change they make goes through changed(), which bumps revision so RegionService's
 * spatial index knows to rebuild.
 */
package com.core.dream_sakura.region;

import com.core.dream_sakura.dream_sakura;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class RegionSavedData extends SavedData {
    private static final String DATA_NAME = "dream_sakura_regions";
    /**
     * Written as DataVersion by m_7176_; load never reads it back.
     */
    private static final int DATA_VERSION = 6;

    /**
     * Insertion-ordered so saved lists and first-match key lookups keep a stable order across save
     * and reload.
     */
    private final Map<UUID, IdentityGroup> groups = new LinkedHashMap<>();
    private final Map<UUID, ProtectedRegion> regions = new LinkedHashMap<>();
    private final Map<UUID, AccessToken> tokens = new LinkedHashMap<>();
    private final Map<UUID, RegionApplication> applications = new LinkedHashMap<>();
    /**
     * Counts changes since this object was built; it is not saved, so a loaded instance starts at
     * 0.
     */
    private long revision;

    /**
     * Hands load, the no-argument constructor and DATA_NAME to the storage lookup, so stored data
     * is read through load and otherwise a fresh empty instance is used.
     */
    public static RegionSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                RegionSavedData::load,
                RegionSavedData::new,
                DATA_NAME
        );
    }

    /**
     * Groups are read first because regions and tokens are kept only when their groupId names a
     * group already loaded; entries pointing at an unknown group are dropped silently, while
     * applications are kept without that check.
     */
    public static RegionSavedData load(CompoundTag tag) {
        RegionSavedData data = new RegionSavedData();
        loadList(tag, "Groups", groupTag -> {
            IdentityGroup group = IdentityGroup.load(groupTag);
            data.groups.put(group.id(), group);
        });
        loadList(tag, "Regions", regionTag -> {
            ProtectedRegion region = ProtectedRegion.load(regionTag);
            if (data.groups.containsKey(region.groupId())) {
                data.regions.put(region.id(), region);
            }
        });
        loadList(tag, "Tokens", tokenTag -> {
            AccessToken token = AccessToken.load(tokenTag);
            if (data.groups.containsKey(token.groupId())) {
                data.tokens.put(token.id(), token);
            }
        });
        loadList(tag, "Applications", applicationTag -> {
            RegionApplication application = RegionApplication.load(applicationTag);
            data.applications.put(application.id(), application);
        });
        return data;
    }

    /**
     * A RuntimeException from one entry is logged and only that entry is skipped, so one corrupt
     * record does not lose the rest of the list.
     */
    private static void loadList(CompoundTag root, String key, Consumer<CompoundTag> consumer) {
        // 10 is the compound tag type id
        ListTag list = root.m_128437_(key, 10);
        for (int index = 0; index < list.size(); index++) {
            try {
                consumer.accept(list.m_128728_(index));
            } catch (RuntimeException exception) {
                dream_sakura.LOGGER.warn("Skipped invalid region data entry in {}", key, exception);
            }
        }
    }

    /**
     * Each accessor returns an unmodifiable snapshot, so callers cannot change the maps; the
     * element objects themselves are shared.
     */
    public Collection<IdentityGroup> groups() { return List.copyOf(groups.values()); }
    public Collection<ProtectedRegion> regions() { return List.copyOf(regions.values()); }
    public Collection<AccessToken> tokens() { return List.copyOf(tokens.values()); }
    public Collection<RegionApplication> applications() { return List.copyOf(applications.values()); }
    public long revision() { return revision; }

    @Nullable
    public IdentityGroup group(UUID id) { return groups.get(id); }

    @Nullable
    public IdentityGroup group(String key) {
        final String normalized;
        try {
            normalized = IdentityGroup.normalizeKey(key);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
        return groups.values().stream().filter(group -> group.key().equals(normalized)).findFirst().orElse(null);
    }

    @Nullable
    public ProtectedRegion region(UUID id) { return regions.get(id); }

    @Nullable
    public AccessToken token(UUID id) { return tokens.get(id); }

    @Nullable
    public RegionApplication application(UUID id) { return applications.get(id); }

    @Nullable
    public RegionApplication applicationForRegion(UUID regionId) {
        return applications.values().stream()
                .filter(application -> regionId != null && regionId.equals(application.targetRegionId()))
                .findFirst()
                .orElse(null);
    }

    @Nullable
    public RegionApplication draftForApplicant(UUID applicantId, @Nullable UUID targetRegionId, String key) {
        return applications.values().stream()
                .filter(application -> application.isDraft()
                        && application.applicantId().equals(applicantId)
                        && Objects.equals(application.targetRegionId(), targetRegionId)
                        && application.key().equalsIgnoreCase(key))
                .findFirst()
                .orElse(null);
    }

    @Nullable
    public ProtectedRegion region(String key) {
        final String normalized;
        try {
            normalized = ProtectedRegion.normalizeKey(key);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
        return regions.values().stream().filter(region -> region.key().equals(normalized)).findFirst().orElse(null);
    }

    public void addGroup(IdentityGroup group) {
        if (group(group.key()) != null) throw new IllegalArgumentException("Identity group key already exists");
        groups.put(group.id(), group);
        changed();
    }

    /**
     * Checks the same group reference that load enforces, so a stored region always names an
     * existing group.
     */
    public void addRegion(ProtectedRegion region) {
        if (region(region.key()) != null) throw new IllegalArgumentException("Region key already exists");
        if (!groups.containsKey(region.groupId())) throw new IllegalArgumentException("Identity group does not exist");
        regions.put(region.id(), region);
        changed();
    }

    /**
     * Refuses while any region still uses the group, keeping that reference valid; on success the
     * group's tokens go with it. Returns false both for an unknown id and for a group still in
     * use.
     */
    public boolean removeGroup(UUID id) {
        if (regions.values().stream().anyMatch(region -> region.groupId().equals(id))) return false;
        if (groups.remove(id) == null) return false;
        tokens.values().removeIf(token -> token.groupId().equals(id));
        changed();
        return true;
    }

    /**
     * Drops tokens scoped to this region; group-wide tokens with a null regionId stay.
     */
    public void removeRegion(UUID id) {
        if (regions.remove(id) != null) {
            tokens.values().removeIf(token -> id.equals(token.regionId()));
            changed();
        }
    }

    /**
     * Before inserting, prunes every revoked or no-longer-active token of all players, which keeps
     * dead entries from piling up; the new token itself is not checked.
     */
    public void addToken(AccessToken token) {
        long now = System.currentTimeMillis();
        tokens.values().removeIf(existing -> existing.revoked() || !existing.isActive(now));
        tokens.put(token.id(), token);
        changed();
    }

    /**
     * Checks run in a fixed order and the first failure throws: global limit, key collision, one
     * application per target region, per-player limit, then resubmit cooldown.
     */
    public void addApplication(RegionApplication application) {
        if (applications.size() >= RegionApplication.MAX_PENDING_GLOBAL) throw new IllegalStateException("The server has reached the pending application limit");
        // An application aimed at an existing region skips the key check; otherwise its key must
        // not match a region, another application's key or, for a GROUP_REQUEST, a group.
        boolean targetsExistingRegion = application.targetRegionId() != null && region(application.targetRegionId()) != null;
        boolean groupCollision = application.kind() == RegionApplication.Kind.GROUP_REQUEST && group(application.key()) != null;
        if (!targetsExistingRegion && (region(application.key()) != null || groupCollision
                || applications.values().stream().anyMatch(existing -> existing.key().equals(application.key())))) {
            throw new IllegalArgumentException("Region key already exists or is pending approval");
        }
        if (application.targetRegionId() != null && applicationForRegion(application.targetRegionId()) != null) {
            throw new IllegalArgumentException("This region already has a boundary application");
        }
        // Every application by this applicant counts toward MAX_PENDING_PER_PLAYER whatever its
        // state; only pending ones feed the cooldown below.
        List<RegionApplication> own = applications.values().stream()
                .filter(existing -> existing.applicantId().equals(application.applicantId()))
                .toList();
        if (own.size() >= RegionApplication.MAX_PENDING_PER_PLAYER) throw new IllegalStateException("You already have too many pending applications");
        long latest = own.stream()
                .filter(RegionApplication::isPending)
                .mapToLong(RegionApplication::submittedAt)
                .max()
                .orElse(0L);
        // latest is 0 when the applicant has nothing pending, which turns the cooldown off.
        // Example: latest pending at 10000 and the new one at 10000 plus RESUBMIT_COOLDOWN_MS
        // minus 1 gives a gap below the cooldown, so it is rejected.
        if (application.isPending() && latest > 0 && application.submittedAt() - latest < RegionApplication.RESUBMIT_COOLDOWN_MS) {
            throw new IllegalStateException("Please wait before submitting another application");
        }
        applications.put(application.id(), application);
        changed();
    }

    @Nullable
    public RegionApplication removeApplication(UUID id) {
        RegionApplication removed = applications.remove(id);
        if (removed != null) changed();
        return removed;
    }

    /**
     * Marks tokens revoked instead of removing them; addToken's pruning clears them later.
     * regionId must match exactly: null revokes only group-wide tokens, an id only tokens scoped
     * to that region.
     */
    public void revokeTokens(UUID groupId, UUID playerId, @Nullable UUID regionId) {
        boolean changed = false;
        for (AccessToken token : tokens.values()) {
            if (token.groupId().equals(groupId) && token.playerId().equals(playerId)
                    && Objects.equals(regionId, token.regionId()) && !token.revoked()) {
                token.revoke();
                changed = true;
            }
        }
        if (changed) changed();
    }

    /**
     * Like revokeTokens but across every region scope of the group.
     */
    public void revokeAllTokens(UUID groupId, UUID playerId) {
        boolean changed = false;
        for (AccessToken token : tokens.values()) {
            if (token.groupId().equals(groupId) && token.playerId().equals(playerId) && !token.revoked()) {
                token.revoke();
                changed = true;
            }
        }
        if (changed) changed();
    }

    /**
     * Returns a new list spanning all groups; callers filter by group and region themselves.
     */
    public List<AccessToken> activeTokens(UUID playerId, long now) {
        List<AccessToken> result = new ArrayList<>();
        for (AccessToken token : tokens.values()) {
            if (token.playerId().equals(playerId) && token.isActive(now)) {
                result.add(token);
            }
        }
        return result;
    }

    /**
     * RegionService's SpatialIndex rebuilds whenever this number differs from the one it last saw.
     */
    public void changed() { revision++; m_77762_(); }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("DataVersion", DATA_VERSION);
        ListTag groupTags = new ListTag();
        groups.values().forEach(group -> groupTags.add(group.save()));
        tag.m_128365_("Groups", groupTags);
        ListTag regionTags = new ListTag();
        regions.values().forEach(region -> regionTags.add(region.save()));
        tag.m_128365_("Regions", regionTags);
        ListTag tokenTags = new ListTag();
        tokens.values().forEach(token -> tokenTags.add(token.save()));
        tag.m_128365_("Tokens", tokenTags);
        ListTag applicationTags = new ListTag();
        applications.values().forEach(application -> applicationTags.add(application.save()));
        tag.m_128365_("Applications", applicationTags);
        return tag;
    }
}
