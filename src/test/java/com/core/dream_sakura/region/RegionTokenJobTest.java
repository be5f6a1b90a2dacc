/*
 * Walks a player's access tokens through their rules. A group-wide token raises the role in the
 * group's region, while a region-scoped one works only in that region. A player who manages only
 * the region may issue region-scoped BUILDER tokens there, but not OWNER and not group-wide ones.
 * It also shows that tokens lapse after their Minutes, that re-issuing at the same scope replaces
 * the earlier grant, and that a revoked token stops counting.
 */
package com.core.dream_sakura.region;

import static com.core.dream_sakura.network.RegionAdminActionPacket.Action.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class RegionTokenJobTest extends RegionJobSupport {
    @Test
    void tokensGrantRolesUpToTheIssuersOwnAndExpireOrAreRevoked() {
        send(CREATE_GROUP, tag("Key", "town", "Title", "Town"));
        IdentityGroup town = group("town");
        send(CREATE_REGION, tag("Key", "plaza", "Group", town.id()));
        ProtectedRegion plaza = region("plaza");
        launcher.run("login Guest");
        launcher.run("login Friend");
        ServerPlayer guest = player("Guest");
        UUID friend = player("Friend").m_20148_();
        // With no token the guest starts as VISITOR and cannot build.
        assertEquals(RegionRole.VISITOR, RegionService.roleFor(guest, plaza));
        assertFalse(RegionService.canBuild(guest, plaza));

        // Without a Region key the token is group-wide; the lower-case role name is still read as
        // BUILDER.
        send(ISSUE_TOKEN, tag("Group", town.id(), "Player", guest.m_20148_(), "Role", "builder"));
        assertEquals(RegionRole.BUILDER, RegionService.roleFor(guest, plaza));
        assertTrue(RegionService.canBuild(guest, plaza));
        assertFalse(RegionService.canManage(guest, plaza));

        // A region-scoped ADMIN token manages the region, not the group.
        send(ISSUE_TOKEN, tag("Group", town.id(), "Region", plaza.id(), "Player", guest.m_20148_(), "Role", "ADMIN"));
        assertTrue(RegionService.canManage(guest, plaza));
        // town is the group, so a region-scoped ADMIN gives no say over it.
        assertFalse(RegionService.canManage(guest, town));

        // The guest may hand out BUILDER for the region, never OWNER, and nothing group-wide.
        RegionAdminService.handle(guest, ISSUE_TOKEN, tag("Group", town.id(), "Region", plaza.id(), "Player", friend, "Role", "OWNER"));
        RegionAdminService.handle(guest, ISSUE_TOKEN, tag("Group", town.id(), "Player", friend, "Role", "BUILDER"));
        // Both refused requests leave the friend with no active token.
        assertTrue(saved().activeTokens(friend, System.currentTimeMillis()).isEmpty());
        // Minutes 1 gives the token a one-minute lifetime, which is checked below against a time
        // 61 seconds ahead.
        RegionAdminService.handle(guest, ISSUE_TOKEN, tag("Group", town.id(), "Region", plaza.id(), "Player", friend, "Role", "BUILDER", "Minutes", 1L));
        AccessToken granted = saved().activeTokens(friend, System.currentTimeMillis()).get(0);
        assertEquals(RegionRole.BUILDER, granted.role());
        assertEquals(plaza.id(), granted.regionId());
        assertTrue(RegionService.canBuild(player("Friend"), plaza));
        // Expiry: active now, gone a minute later.
        assertTrue(saved().activeTokens(friend, System.currentTimeMillis() + 61_000L).isEmpty());

        // Re-issuing replaces the earlier grant of the same scope, so a role can be lowered.
        send(ISSUE_TOKEN, tag("Group", town.id(), "Region", plaza.id(), "Player", guest.m_20148_(), "Role", "VISITOR"));
        // The region-scoped VISITOR token replaces the region-scoped ADMIN one, so the guest loses
        // management.
        assertFalse(RegionService.canManage(guest, plaza));
        // The group-wide BUILDER token still holds, so the region VISITOR grant does not bring the
        // role below BUILDER.
        assertEquals(RegionRole.BUILDER, RegionService.roleFor(guest, plaza));

        // The group-wide token is the one whose regionId is null.
        AccessToken groupToken = saved().activeTokens(guest.m_20148_(), System.currentTimeMillis()).stream()
                .filter(token -> token.regionId() == null).findFirst().orElseThrow();
        send(REFRESH, tag());
        send(REVOKE_TOKEN, tag("Token", groupToken.id()));
        assertTrue(screen().contains("Access token revoked"));
        assertTrue(groupToken.revoked());
        // With the group token revoked, only the region VISITOR grant remains, so the role drops
        // to VISITOR.
        assertEquals(RegionRole.VISITOR, RegionService.roleFor(guest, plaza));
        assertFalse(RegionService.canBuild(guest, plaza));
    }
}
