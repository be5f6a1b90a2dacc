/*
 * Checks three limits on item link tasks. A region whose immutable area covers an item denies it,
 * even to the operator Dev. Each request restarts a cooldown, so a second request in the same tick
 * is dropped. Only one task runs at a time, so a format sent during a collect is refused rather
 * than queued. The region is built on the server side by calling the admin service directly, then
 * sending an editor place packet.
 */
package com.core.dream_sakura.itemlink;

import static com.core.dream_sakura.itemlink.ItemLinkCollectJobTest.run;
import static com.core.dream_sakura.network.RegionAdminActionPacket.Action.*;
import static org.junit.jupiter.api.Assertions.*;

import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.RegionEditorActionPacket;
import com.core.dream_sakura.region.RegionAdminService;
import com.core.dream_sakura.region.RegionAreaMode;
import com.core.dream_sakura.region.RegionSavedData;
import com.core.dream_sakura.region.ShapeType;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

class ItemLinkRulesJobTest {
    @Test
    void deniedRegionCooldownAndOneTaskAtATime(@TempDir Path dir) {
        Launcher game = Launcher.start(dir);
        try {
            // An immutable sphere around the stone, drawn near Dev, denies every behaviour even to an operator.
            game.run("tp 0.5 64 0.5");
            ServerPlayer dev = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11255_("Dev");
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Key", "vault");
            tag.m_128359_("Title", "Vault");
            RegionAdminService.handle(dev, CREATE_GROUP, tag);
            // Each step adds to the same tag, so the region is created under the vault group and
            // the editor is started for that region.
            tag.m_128362_("Group", RegionSavedData.get(dev.m_20194_()).group("vault").id());
            RegionAdminService.handle(dev, CREATE_REGION, tag);
            tag.m_128362_("Region", RegionSavedData.get(dev.m_20194_()).region("vault").id());
            tag.m_128359_("Type", "SPHERE");
            RegionAdminService.handle(dev, START_EDITOR, tag);
            // The sphere placed at (-3, 64, 1) covers the stone dropped at x -2.5 but not the
            // diamonds at x 3.5, so only the stone is protected.
            PacketHandler.INSTANCE.sendToServer(RegionEditorActionPacket.place(ShapeType.SPHERE, RegionAreaMode.IMMUTABLE, new BlockPos(-3, 64, 1), 2, 2));
            // The request for the stone alone starts nothing but restarts the cooldown, so "all" in the same tick is dropped.
            run(game, "drop minecraft:diamond 5 3.5 64 0.5", "drop minecraft:stone 3 -2.5 64 1.5", "tick",
                    "look -3 64 1", "key key.dream_sakura.item_link.select", "key key.dream_sakura.item_link.collect",
                    "key key.dream_sakura.item_link.scope", "key key.dream_sakura.item_link.collect");
            // No output line mentions a task within 60 ticks, which shows that neither request
            // started one.
            assertFalse(run(game, "tick 60").stream().anyMatch(line -> line.contains("task")));
            // Past the cooldown "all" collects the diamonds only; a format during that task is refused, not queued.
            run(game, "key key.dream_sakura.item_link.collect", "tick 30", "key key.dream_sakura.item_link.format");
            // The first line is the tick command's own echo, and the single completion notice
            // belongs to the collect; the refused format adds none.
            assertEquals(List.of("ticked 230", "actionbar: Item link task completed"), game.run("tick 230"));
            assertEquals(List.of("selected slot 0", "slot 0: 5 minecraft:diamond"), game.run("inv"));
            // The stone label is still drawn, so the "all" collect left the protected stone in
            // place.
            assertTrue(game.run("frame").stream().anyMatch(line -> line.contains("Stone ×3")));
        } finally {
            game.close();
        }
    }
}
