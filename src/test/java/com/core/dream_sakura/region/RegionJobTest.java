/*
 * Exercises the admin actions on one region through packets from Dev. It creates the region under
 * a group, refuses a duplicate key, updates its settings, edits behaviour rules per area mode,
 * reclaims it and deletes it. The region object is fetched once and stays live, so its fields are
 * asserted directly after each packet.
 */
package com.core.dream_sakura.region;

import static com.core.dream_sakura.network.RegionAdminActionPacket.Action.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RegionJobTest extends RegionJobSupport {
    @Test
    void regionsAreCreatedUpdatedRuledReclaimedAndDeleted() {
        send(REFRESH, tag());
        send(CREATE_GROUP, tag("Key", "town", "Title", "Town"));
        IdentityGroup town = group("town");
        // The key is given as Plaza but stored lower-case, so the region is found as plaza and the
        // second create with plaza collides.
        send(CREATE_REGION, tag("Key", "Plaza", "Group", town.id(), "Mode", "CLAIM", "Priority", 2));
        ProtectedRegion plaza = region("plaza");
        assertEquals("minecraft:overworld", plaza.dimension().toString());
        assertEquals(RegionControlMode.SERVER_MANAGED, plaza.controlMode());
        assertEquals(2, plaza.priority());
        assertTrue(screen().contains("Region created"));
        send(CREATE_REGION, tag("Key", "plaza", "Group", town.id()));
        assertTrue(screen().contains("Region key already exists"));

        // The revision of the saved data must grow when the update lands.
        long revision = saved().revision();
        send(UPDATE_REGION, tag("Region", plaza.id(), "Mode", "IMMUTABLE", "Priority", 5, "Locked", true, "Automation", true));
        assertEquals(RegionMode.IMMUTABLE, plaza.mode());
        assertEquals(5, plaza.priority());
        assertTrue(plaza.locked());
        assertTrue(plaza.allowAutomation());
        assertTrue(saved().revision() > revision);

        send(UPDATE_BEHAVIOR_RULE, tag("Region", plaza.id(), "AreaMode", "CLAIM", "Behavior", "BLOCK_PLACE", "Allowed", true));
        assertTrue(plaza.allowsBehavior(RegionAreaMode.CLAIM, RegionBehavior.BLOCK_PLACE));
        // Denying explosions in public areas leaves block breaking there allowed.
        send(UPDATE_BEHAVIOR_RULE, tag("Region", plaza.id(), "AreaMode", "PUBLIC", "Behavior", "EXPLOSIONS", "Allowed", false));
        assertFalse(plaza.allowsBehavior(RegionAreaMode.PUBLIC, RegionBehavior.EXPLOSIONS));
        assertTrue(plaza.allowsBehavior(RegionAreaMode.PUBLIC, RegionBehavior.BLOCK_BREAK));
        // Any allow rule in an immutable area is refused with a notice.
        send(UPDATE_BEHAVIOR_RULE, tag("Region", plaza.id(), "AreaMode", "IMMUTABLE", "Behavior", "BLOCK_PLACE", "Allowed", true));
        assertTrue(screen().contains("Immutable areas allow no behaviour"));

        // A server-managed region cannot be reclaimed; a player-owned one can, and its owner is told.
        send(RECLAIM_REGION, tag("Region", plaza.id()));
        assertTrue(screen().contains("You do not have permission"));
        // The control mode is switched directly on the live object, with changed() called on the
        // saved data afterwards.
        plaza.setControlMode(RegionControlMode.PLAYER_OWNED);
        saved().changed();
        String told = String.join("\n", send(RECLAIM_REGION, tag("Region", plaza.id())));
        assertEquals(RegionControlMode.SERVER_MANAGED, plaza.controlMode());
        assertTrue(told.contains("The server now manages plaza"), told);

        // Only an OWNER role deletes; a region ADMIN token is not enough.
        launcher.run("login Guest");
        // Guest gets an ADMIN token scoped to this region, which is still not enough to delete it.
        send(ISSUE_TOKEN, tag("Group", town.id(), "Region", plaza.id(), "Player", player("Guest").m_20148_(), "Role", "ADMIN"));
        RegionAdminService.handle(player("Guest"), DELETE_REGION, tag("Region", plaza.id()));
        assertNotNull(region("plaza"));
        send(DELETE_REGION, tag("Region", plaza.id()));
        assertNull(region("plaza"));
        assertTrue(saved().tokens().isEmpty(), "region-scoped tokens go with the region");
    }
}
