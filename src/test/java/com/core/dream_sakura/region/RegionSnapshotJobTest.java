/*
 * Checks that a full snapshot records a region's blocks and block entities to a file under the
 * world folder. It then checks that RESTORE writes them back even after the region's only shape is
 * made IMMUTABLE and ordinary block placement there is refused. It also shows that a blocks-only
 * snapshot clears the full flag and that removing a shape leaves no snapshot to restore.
 */
package com.core.dream_sakura.region;

import static com.core.dream_sakura.network.RegionAdminActionPacket.Action.*;
import static org.junit.jupiter.api.Assertions.*;

import com.core.dream_sakura.network.RegionEditorActionPacket;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.Test;

class RegionSnapshotJobTest extends RegionJobSupport {
    @Test
    void snapshotsStoreTheRegionAndRestoreItEvenWhereItIsImmutable() throws Exception {
        launcher.run("tp 0 64 0");
        send(CREATE_GROUP, tag("Key", "town", "Title", "Town"));
        send(CREATE_REGION, tag("Key", "plaza", "Group", group("town").id()));
        ProtectedRegion plaza = region("plaza");
        send(START_EDITOR, tag("Region", plaza.id()));
        edit(RegionEditorActionPacket.place(ShapeType.BOX, RegionAreaMode.CLAIM, new BlockPos(0, 64, 0), 1, 1));
        // Together with the click at (0, 64, 0) this closes one box from (0, 64, 0) to (2, 65, 2):
        // 3 by 2 by 3 blocks, the 18 that snapshotBlocks counts below.
        edit(RegionEditorActionPacket.place(ShapeType.BOX, RegionAreaMode.CLAIM, new BlockPos(2, 65, 2), 1, 1));
        edit(RegionEditorActionPacket.simple(RegionEditorActionPacket.Action.STOP));
        launcher.run("place minecraft:stone 0 64 0");
        launcher.run("place minecraft:chest 1 64 1");
        ServerLevel level = player("Dev").m_284548_();
        BlockEntity chest = level.m_7702_(new BlockPos(1, 64, 1));
        chest.m_142466_(net.minecraft.nbt.TagParser.m_129359_("{Items:[{Slot:0b,id:\"minecraft:diamond\",Count:5b}]}"));
        // The chest's data is saved before the snapshot so the restored chest can be compared as
        // text, with the five diamonds in slot 0 included.
        String stored = chest.m_187480_().toString();

        send(SNAPSHOT_FULL, tag("Region", plaza.id()));
        assertTrue(screen().contains("Full snapshot saved"));
        assertEquals(18, plaza.snapshotBlocks());
        assertTrue(plaza.snapshotFull());
        // The snapshot file sits under the world root in dream_sakura/region_snapshots and is
        // named by the region id.
        Path file = server().m_129843_(net.minecraft.world.level.storage.LevelResource.f_78182_)
                .resolve("dream_sakura/region_snapshots/" + plaza.id() + ".dat");
        assertTrue(Files.isRegularFile(file));

        // Change the area, then make it immutable: plain writes are refused, the restore is not.
        launcher.run("place minecraft:dirt 0 64 0");
        launcher.run("place minecraft:stone 2 65 2");
        chest.m_142466_(new net.minecraft.nbt.CompoundTag());
        // Index 0 is the region's one box, so the whole area becomes IMMUTABLE.
        send(UPDATE_SHAPE_MODE, tag("Region", plaza.id(), "Shape", plaza.shapes().get(0).id(), "AreaMode", "IMMUTABLE"));
        launcher.run("place minecraft:stone 0 64 0");
        // The stone placement after the mode change is refused, so the dirt stays.
        assertSame(Blocks.DIRT, level.m_8055_(new BlockPos(0, 64, 0)).m_60734_());

        send(RESTORE, tag("Region", plaza.id()));
        assertTrue(screen().contains("Region restored from its snapshot"));
        assertSame(Blocks.STONE, level.m_8055_(new BlockPos(0, 64, 0)).m_60734_());
        assertSame(Blocks.AIR, level.m_8055_(new BlockPos(2, 65, 2)).m_60734_());
        assertEquals(stored, level.m_7702_(new BlockPos(1, 64, 1)).m_187480_().toString());
        // The restore context is off again once the restore finishes, so later writes are checked
        // again, as the refused setBlock below shows.
        assertFalse(RegionRestoreContext.isRestoring());
        // A refused write leaves the chest and its contents where they are.
        BlockEntity restored = level.m_7702_(new BlockPos(1, 64, 1));
        // setBlock returns false for the refused write, and the same block entity object stays at
        // the position with its data unchanged.
        assertFalse(level.m_46597_(new BlockPos(1, 64, 1), Blocks.STONE.m_49966_()));
        assertSame(restored, level.m_7702_(new BlockPos(1, 64, 1)));
        assertEquals(stored, restored.m_187480_().toString());

        // A block snapshot leaves block entities out, and a shape change makes any snapshot stale.
        send(SNAPSHOT_BLOCKS, tag("Region", plaza.id()));
        // A blocks-only snapshot turns the full flag off.
        assertFalse(plaza.snapshotFull());
        send(REMOVE_SHAPE, tag("Region", plaza.id(), "Shape", plaza.shapes().get(0).id()));
        send(RESTORE, tag("Region", plaza.id()));
        // Removing the shape leaves the blocks snapshot stale, so RESTORE refuses with a message.
        assertTrue(screen().contains("The region has no current snapshot"));
    }
}
