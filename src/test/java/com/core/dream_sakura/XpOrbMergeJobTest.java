/*
 * Spawns four orbs through Launcher commands, runs 25 ticks, and checks that the three placed
 * close together merged while the distant one stayed apart.
 */
package com.core.dream_sakura;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

class XpOrbMergeJobTest {
    @Test
    void nearbyOrbsMergeIntoOneWithTheirSummedValueAndFarOnesStay(@TempDir Path dir) {
        Launcher game = Launcher.start(dir);
        try {
            game.run("tp 0 64 0");
            game.run("orb 5 20 64 20");
            game.run("orb 5 21 64 20");
            game.run("orb 7 22 64 21");
            game.run("orb 3 20 64 40");
            game.run("tick 25");
            List<String> orbs = game.run("orbs");
            assertEquals(2, orbs.size(), orbs.toString());
            // The fourth space-separated field of each listing line is taken as the orb's value;
            // sorted as strings, the merged 5+5+7=17 comes before the lone 3.
            assertEquals(List.of("17", "3"), orbs.stream().map(line -> line.split(" ")[3]).sorted().toList());
        } finally {
            game.close();
        }
    }
}
