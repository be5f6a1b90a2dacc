/*
 * Checks that the format action destroys only the selected dropped items. The looked-at diamonds
 * vanish, the stone label stays, and nothing reaches the inventory. Both while the task runs and
 * after it completes, the frame draws 6 vertices in the glitch render type.
 */
package com.core.dream_sakura.itemlink;

import static com.core.dream_sakura.itemlink.ItemLinkCollectJobTest.run;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

class ItemLinkFormatJobTest {
    @Test
    void formatDestroysTheSelectedItemsOnlyAndDrawsItsTaskAndMovesInTheGlitchType(@TempDir Path dir) {
        Launcher game = Launcher.start(dir);
        try {
            run(game, "tp 0.5 64 0.5", "drop minecraft:diamond 5 3.5 64 0.5", "drop minecraft:stone 3 -2.5 64 1.5", "tick",
                    "look 3 64 0", "key key.dream_sakura.item_link.select", "key key.dream_sakura.item_link.format");
            // The completion notice only arrives in the following 60 ticks, so this frame is taken
            // while the task is still running.
            assertTrue(run(game, "tick 100", "frame").contains("rendertype dream_sakura_item_link_glitch: 6 vertices"));
            assertTrue(run(game, "tick 60").contains("actionbar: Item link task completed"));
            List<String> frame = game.run("frame");
            assertTrue(frame.contains("rendertype dream_sakura_item_link_glitch: 6 vertices"), frame.toString());
            assertFalse(frame.stream().anyMatch(line -> line.contains("Diamond")));
            assertTrue(frame.stream().anyMatch(line -> line.contains("Stone ×3")));
            // The inventory holds nothing, so the destroyed diamonds were not moved anywhere.
            assertEquals(List.of("selected slot 0"), game.run("inv"));
        } finally {
            game.close();
        }
    }
}
