package com.core.dream_sakura.region;

import static com.core.dream_sakura.network.RegionAdminActionPacket.Action.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class RegionGroupJobTest extends RegionJobSupport {
    @Test
    void groupsAreCreatedRequestedUpdatedManagedAndDeleted() {
        send(REFRESH, tag());
        send(CREATE_GROUP, tag("Key", "Town", "Title", "Town Hall", "Color", "gold"));
        IdentityGroup town = group("town");
        assertEquals("Town Hall", town.title());
        assertTrue(town.serverManaged());
        assertTrue(screen().contains("Identity group created"));

        // A player without rights can neither create nor change it.
        launcher.run("login Guest");
        UUID guest = player("Guest").m_20148_();
        RegionAdminService.handle(player("Guest"), CREATE_GROUP, tag("Key", "guests", "Title", "G"));
        RegionAdminService.handle(player("Guest"), UPDATE_GROUP, tag("Group", town.id(), "Title", "Mine"));
        assertNull(group("guests"));
        assertEquals("Town Hall", town.title());

        // The guest requests a group; approving it in full makes it the guest's own.
        RegionAdminService.handle(player("Guest"), SUBMIT_GROUP_APPLICATION, tag("Key", "guild", "Title", "Guild"));
        RegionApplication request = saved().applications().iterator().next();
        assertTrue(request.isPending());
        // Dev, an online administrator, gets the new-request toast.
        assertTrue(String.join("\n", launcher.run("tick")).contains("Guest applied for guild"));
        send(APPROVE_APPLICATION_FULL, tag("Application", request.id()));
        IdentityGroup guild = group("guild");
        assertEquals(guest, guild.owner());
        assertFalse(guild.serverManaged());
        assertTrue(saved().applications().isEmpty());

        send(UPDATE_GROUP, tag("Group", town.id(), "Title", "Old Town", "Color", "aqua"));
        assertEquals("Old Town", town.title());
        assertEquals("aqua", town.color());

        send(ADD_MANAGER, tag("Group", town.id(), "Player", guest));
        assertTrue(town.isManager(guest));
        assertTrue(screen().contains("Manager added"));
        // As a manager the guest may now retitle the group.
        RegionAdminService.handle(player("Guest"), UPDATE_GROUP, tag("Group", town.id(), "Title", "Guest Town"));
        assertEquals("Guest Town", town.title());
        send(REMOVE_MANAGER, tag("Group", town.id(), "Player", guest));
        assertFalse(town.isManager(guest));

        // A group that still has a region stays.
        send(CREATE_REGION, tag("Key", "plaza", "Group", town.id()));
        send(DELETE_GROUP, tag("Group", town.id()));
        assertNotNull(group("town"));
        assertTrue(screen().contains("still has regions"));
        send(DELETE_REGION, tag("Region", region("plaza").id()));
        send(DELETE_GROUP, tag("Group", town.id()));
        assertNull(group("town"));
        // The admin may not delete a group that the guest owns outright.
        send(DELETE_GROUP, tag("Group", guild.id()));
        assertNotNull(group("guild"));
    }
}
