/*
 * Tests how built regions protect the world. Immutable areas refuse block writes, and pistons
 * cannot push into protected cells. The RegionService checks answer by control mode, role tokens,
 * lock and behaviour rules. Region data survives a restart. Strangers on another client are
 * stopped until a rule or token lets them in, while explosions and fluids stay out. Regions are
 * drawn with boxRegion, and the client command switches whether Ann or Dev acts.
 */
package com.core.dream_sakura.region;

import static com.core.dream_sakura.network.RegionAdminActionPacket.Action.*;
import static org.junit.jupiter.api.Assertions.*;

import com.core.dream_sakura.network.RegionEditorActionPacket;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;

import org.junit.jupiter.api.Test;

import standin.launcher.Launcher;

class RegionProtectionJobTest extends RegionJobSupport {
    /**
     * Creates the region under the town group, opens the editor for a box, places both corners and
     * stops the editor, then fetches the region again; the town group must already exist.
     */
    private ProtectedRegion boxRegion(String key, BlockPos first, BlockPos second, RegionAreaMode areaMode) {
        send(CREATE_REGION, tag("Key", key, "Group", group("town").id()));
        send(START_EDITOR, tag("Region", region(key).id(), "Type", "BOX", "AreaMode", areaMode.name()));
        edit(RegionEditorActionPacket.place(ShapeType.BOX, areaMode, first, 1, 1));
        edit(RegionEditorActionPacket.place(ShapeType.BOX, areaMode, second, 1, 1));
        edit(RegionEditorActionPacket.simple(RegionEditorActionPacket.Action.STOP));
        return region(key);
    }

    @Test
    void immutableAreasRefuseBlockWrites() {
        launcher.run("tp 0 64 0");
        send(CREATE_GROUP, tag("Key", "town", "Title", "Town"));
        boxRegion("vault", new BlockPos(0, 60, 0), new BlockPos(3, 63, 3), RegionAreaMode.IMMUTABLE);
        ServerLevel level = player("Dev").m_284548_();
        // The write is refused by the level itself inside the vault and accepted outside it, and
        // the place command is denied as well.
        assertFalse(level.m_46597_(new BlockPos(1, 61, 1), Blocks.STONE.m_49966_()), "the section refuses the write");
        assertTrue(level.m_46597_(new BlockPos(5, 61, 5), Blocks.STONE.m_49966_()));
        assertTrue(launcher.run("place minecraft:stone 1 61 1").get(0).startsWith("place denied"), "builders too");
    }

    @Test
    void pistonsDoNotMoveBlocksIntoProtectedCellsUnlessAutomationIsAllowed() {
        launcher.run("tp 10 64 5");
        send(CREATE_GROUP, tag("Key", "town", "Title", "Town"));
        // The roof is a single block at (10,66,10), the cell the stone at y 65 would be pushed
        // into by the piston at y 64.
        ProtectedRegion roof = boxRegion("roof", new BlockPos(10, 66, 10), new BlockPos(10, 66, 10), RegionAreaMode.CLAIM);
        launcher.run("place minecraft:piston 10 64 10");
        launcher.run("place minecraft:stone 10 65 10");
        ServerLevel level = player("Dev").m_284548_();
        launcher.run("use 10 64 10");
        // Stone still at y 65 and air at y 66 show the push into the claim was stopped.
        assertSame(Blocks.STONE, level.m_8055_(new BlockPos(10, 65, 10)).m_60734_());
        assertSame(Blocks.AIR, level.m_8055_(new BlockPos(10, 66, 10)).m_60734_());

        // With automation allowed, the same push goes through.
        send(UPDATE_REGION, tag("Region", roof.id(), "Automation", true));
        launcher.run("use 10 64 10");
        assertSame(Blocks.STONE, level.m_8055_(new BlockPos(10, 66, 10)).m_60734_());
    }

    @Test
    void permissionCallsAnswerByRoleTokenAndBehaviourMask() {
        launcher.run("tp 0 64 0");
        send(CREATE_GROUP, tag("Key", "town", "Title", "Town"));
        ProtectedRegion plaza = boxRegion("plaza", new BlockPos(0, 64, 0), new BlockPos(9, 70, 9), RegionAreaMode.CLAIM);
        launcher.run("login Guest");
        ServerPlayer guest = player("Guest");
        ServerPlayer dev = player("Dev");
        ServerLevel level = dev.m_284548_();
        BlockPos inside = new BlockPos(5, 65, 5);

        // Guest is stopped in the claim, Dev is not while the region is server-managed, and nobody
        // is stopped outside at x 20.
        assertTrue(RegionService.blocksPlayerChange(guest, level, inside));
        assertFalse(RegionService.blocksPlayerChange(dev, level, inside), "administrators bypass server-managed regions");
        assertFalse(RegionService.blocksPlayerChange(guest, level, new BlockPos(20, 65, 5)));
        // Allowing block breaking in claim areas lets Guest change blocks, but attacking entities
        // and automated changes stay blocked.
        send(UPDATE_BEHAVIOR_RULE, tag("Region", plaza.id(), "AreaMode", "CLAIM", "Behavior", "BLOCK_BREAK", "Allowed", true));
        assertFalse(RegionService.blocksPlayerChange(guest, level, inside));
        assertTrue(RegionService.blocksPlayerBehavior(guest, level, inside, RegionBehavior.ENTITY_ATTACK));
        assertTrue(RegionService.blocksAutomatedChange(level, inside));

        // A BUILDER token on the group lets Guest attack entities inside.
        send(ISSUE_TOKEN, tag("Group", group("town").id(), "Player", guest.m_20148_(), "Role", "BUILDER"));
        assertFalse(RegionService.blocksPlayerBehavior(guest, level, inside, RegionBehavior.ENTITY_ATTACK));
        // A locked region needs ADMIN to build.
        send(UPDATE_REGION, tag("Region", plaza.id(), "Locked", true));
        // BUILDER falls short of the lock, so the attack is blocked again; Guest cannot manage the
        // region, while Dev can still view it.
        assertTrue(RegionService.blocksPlayerBehavior(guest, level, inside, RegionBehavior.ENTITY_ATTACK));
        assertFalse(RegionService.canManage(guest, plaza));
        assertTrue(RegionService.canView(dev, plaza));

        // Once player-owned, the administrator's bypass ends unless a role grants it.
        plaza.setControlMode(RegionControlMode.PLAYER_OWNED);
        saved().changed();
        assertEquals(RegionRole.OWNER, RegionService.roleFor(dev, plaza), "Dev owns the group");
        // An ADMIN token lets Guest manage the region but not reclaim it, which only Dev, the
        // owner, may do.
        send(ISSUE_TOKEN, tag("Group", group("town").id(), "Player", guest.m_20148_(), "Role", "ADMIN"));
        assertTrue(RegionService.canManage(guest, plaza));
        assertFalse(RegionService.canReclaim(guest, plaza));
        assertTrue(RegionService.canReclaim(dev, plaza));
    }

    @Test
    void regionDataSurvivesSaveAndLoad() {
        launcher.run("tp 0 64 0");
        send(CREATE_GROUP, tag("Key", "town", "Title", "Town"));
        ProtectedRegion plaza = boxRegion("plaza", new BlockPos(0, 64, 0), new BlockPos(9, 70, 9), RegionAreaMode.IMMUTABLE);
        send(UPDATE_REGION, tag("Region", plaza.id(), "Priority", 7, "Locked", true));
        send(ISSUE_TOKEN, tag("Group", group("town").id(), "Player", player("Dev").m_20148_(), "Role", "BUILDER"));
        send(START_APPLICATION_EDITOR, tag("Key", "home"));
        // The whole saved data is written to a tag and kept as text, so the reloaded copy can be
        // compared exactly.
        String before = saved().m_7176_(new net.minecraft.nbt.CompoundTag()).toString();

        launcher.close();
        // Restarting on the same game directory makes the region data come back through the saved
        // files.
        launcher = Launcher.start(gameDir);
        assertEquals(before, saved().m_7176_(new net.minecraft.nbt.CompoundTag()).toString());
        assertEquals(RegionAreaMode.IMMUTABLE, region("plaza").areaModeAt(new BlockPos(3, 66, 3)));
        // After the reload, the immutable area still refuses a direct world write.
        assertFalse(player("Dev").m_284548_().m_46597_(new BlockPos(3, 66, 3), Blocks.STONE.m_49966_()));
    }

    @Test
    void strangersAreStoppedUntilARuleOrTokenLetsThemAndExplosionsAndFluidsStayOut() {
        launcher.run("tp 22 64 18");
        send(CREATE_GROUP, tag("Key", "town", "Title", "Town"));
        ProtectedRegion hall = boxRegion("hall", new BlockPos(20, 64, 20), new BlockPos(24, 68, 24), RegionAreaMode.CLAIM);
        launcher.run("place minecraft:stone 21 64 21");
        launcher.run("place minecraft:chest 23 64 23");
        launcher.run("client Ann");
        // Ann holds no role, so placing, breaking and opening the chest inside the claim are each
        // refused, and the message names the position.
        assertEquals("place denied at BlockPos{x=22, y=65, z=22}", launcher.run("place minecraft:dirt 22 65 22").get(0));
        assertEquals("block kept at BlockPos{x=21, y=64, z=21}", launcher.run("attack 21 64 21").get(0));
        assertEquals("use denied at BlockPos{x=23, y=64, z=23} (minecraft:chest)", launcher.run("use 23 64 23").get(0));
        assertTrue(launcher.run("place minecraft:dirt 26 64 22").get(0).startsWith("placed"), "outside the claim");

        launcher.run("client Dev");
        // Dev allows block breaking in claim areas, and then Ann acts again.
        send(UPDATE_BEHAVIOR_RULE, tag("Region", hall.id(), "AreaMode", "CLAIM", "Behavior", "BLOCK_BREAK", "Allowed", true));
        launcher.run("client Ann");
        assertTrue(launcher.run("attack 21 64 21").get(0).startsWith("broke block"));
        assertTrue(launcher.run("place minecraft:dirt 22 65 22").get(0).startsWith("place denied"), "only the rule's behaviour");

        // Nobody's explosion is automation; the builder's own is judged by her rights.
        ServerLevel level = player("Ann").m_284548_();
        BlockPos inside = new BlockPos(22, 64, 22), outside = new BlockPos(26, 64, 22);
        Explosion creeper = new Explosion(null);
        creeper.m_46081_().addAll(List.of(inside, outside));
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, creeper));
        // The detonate handler removes the inside cell from the explosion's list in place and
        // keeps the one outside the claim.
        assertEquals(List.of(outside), creeper.m_46081_());
        // post returns true when the event is cancelled, so fluid placement is cancelled inside
        // the claim and allowed outside.
        assertTrue(MinecraftForge.EVENT_BUS.post(new BlockEvent.FluidPlaceBlockEvent(level, inside)));
        assertFalse(MinecraftForge.EVENT_BUS.post(new BlockEvent.FluidPlaceBlockEvent(level, outside)));

        launcher.run("client Dev");
        // A BUILDER token on the group then lets Ann place blocks and use the chest.
        send(ISSUE_TOKEN, tag("Group", group("town").id(), "Player", player("Ann").m_20148_(), "Role", "BUILDER"));
        launcher.run("client Ann");
        assertTrue(launcher.run("place minecraft:dirt 22 65 22").get(0).startsWith("placed"));
        assertTrue(launcher.run("use 23 64 23").get(0).startsWith("used"));
        Explosion ownBlast = new Explosion(player("Ann"));
        ownBlast.m_46081_().add(inside);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, ownBlast));
        // Ann's own explosion keeps the inside cell, since her BUILDER role allows the change.
        assertEquals(List.of(inside), ownBlast.m_46081_());
    }
}
