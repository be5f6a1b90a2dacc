/*
 * Records a grant of a RegionRole to one player within a group, optionally tied to one region,
 * together with the issuer, issue and expiry times and a revoked flag. load and save use the same
 * NBT keys, and the Region key is written only when a region id exists. Revocation is the only
 * mutable state, and it only moves from false to true.
 */
package com.core.dream_sakura.region;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;

public final class AccessToken {
    private final UUID id;
    private final UUID playerId;
    private final UUID groupId;
    /**
     * Null when no region is set. save then omits the Region key, and load gives null again when
     * that key is absent.
     */
    @Nullable
    private final UUID regionId;
    private final RegionRole role;
    private final UUID issuer;
    private final long issuedAt;
    private final long expiresAt;
    private boolean revoked;

    public AccessToken(UUID id, UUID playerId, UUID groupId, @Nullable UUID regionId,
                       RegionRole role, UUID issuer, long issuedAt, long expiresAt,
                       boolean revoked) {
        this.id = id;
        this.playerId = playerId;
        this.groupId = groupId;
        this.regionId = regionId;
        this.role = role;
        this.issuer = issuer;
        this.issuedAt = issuedAt;
        this.expiresAt = expiresAt;
        this.revoked = revoked;
    }

    public static AccessToken load(CompoundTag tag) {
        return new AccessToken(tag.m_128342_("Id"), tag.m_128342_("Player"), tag.m_128342_("Group"),
                tag.m_128403_("Region") ? tag.m_128342_("Region") : null,
                RegionRole.parse(tag.m_128461_("Role")), tag.m_128342_("Issuer"),
                tag.m_128454_("IssuedAt"), tag.m_128454_("ExpiresAt"), tag.m_128471_("Revoked"));
    }

    public UUID id() { return id; }
    public UUID playerId() { return playerId; }
    public UUID groupId() { return groupId; }
    @Nullable public UUID regionId() { return regionId; }
    public RegionRole role() { return role; }
    public UUID issuer() { return issuer; }
    public long issuedAt() { return issuedAt; }
    public long expiresAt() { return expiresAt; }
    public boolean revoked() { return revoked; }
    /**
     * There is no way to undo this. From then on, isActive returns false at any time.
     */
    public void revoke() { revoked = true; }
    // An expiry of zero or less means the token never expires.
    public boolean isActive(long now) { return !revoked && (expiresAt <= 0L || now < expiresAt); }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", id);
        tag.m_128362_("Player", playerId);
        tag.m_128362_("Group", groupId);
        if (regionId != null) tag.m_128362_("Region", regionId);
        // The role is stored by its enum name and read back through RegionRole.parse.
        tag.m_128359_("Role", role.name());
        tag.m_128362_("Issuer", issuer);
        tag.m_128356_("IssuedAt", issuedAt);
        tag.m_128356_("ExpiresAt", expiresAt);
        tag.m_128379_("Revoked", revoked);
        return tag;
    }
}
