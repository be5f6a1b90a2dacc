/*
 * Loads two storage mods and opens a refinedstorage terminal next to 300 dropped diamonds. The
 * scope key is pressed before the collect key. The terminal's storage must fill up, the rest must
 * land in the inventory, and the ae2 storage must stay empty.
 */
package com.core.dream_sakura.compat;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

class StorageNetworkCollectJobTest {
    @TempDir
    Path gameDir;

    @Test
    void collectAllGoesIntoTheOpenGridThenTheInventory() {
        // AE2 is loaded too, but with no ME terminal open it takes nothing.
        System.setProperty("standin.mods", "ae2,refinedstorage");
        Launcher launcher = Launcher.start(gameDir);
        try {
            run(launcher, "tp 0 64 0", "place minecraft:stone 0 63 0", "drop minecraft:diamond 300 2 64 0",
                    "open refinedstorage", "tick", "key key.dream_sakura.item_link.scope",
                    "key key.dream_sakura.item_link.collect", "tick", "tick 60");
            // The grid's storage holds 256 items; AUTO puts the rest into the inventory.
            assertEquals(List.of("opened refinedstorage terminal", "stored 256 minecraft:diamond", "stored 256/256 items"),
                    launcher.run("open refinedstorage"));
            // 300 diamonds minus the 256 the grid holds leaves 44 in the first slot.
            assertTrue(launcher.run("inv").contains("slot 0: 44 minecraft:diamond"));
            assertTrue(launcher.run("open ae2").contains("stored 0/256 items"));
        } finally {
            launcher.close();
            System.clearProperty("standin.mods");
        }
    }

    private static void run(Launcher launcher, String... lines) {
        for (String line : lines) {
            launcher.run(line);
        }
    }
}
