/*
 * Spawns each particle effect by command and checks that it draws 6 vertices under its own render
 * type for exactly its lifetime in ticks. It then spawns the four light spike types together,
 * checks that each has a distinct render type, and counts and clears spikes, beams and slashes.
 */
package com.core.dream_sakura.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

class ParticleCommandTest {
    @Test
    void effectsDrawWithTheirRenderTypeForTheirLifeAndAreCountedAndCleared(@TempDir Path dir) {
        Launcher game = Launcher.start(dir);
        try {
            // Each row holds the spawn arguments, the render type suffix and the lifetime in
            // ticks.
            String[][] effects = {{"laserbeam spawn 2 1.5", "star_of_david", "30"}, {"slash spawn 1 2", "slash_effect", "40"},
                    {"lightspike spawn 1 0", "light_spike", "40"}, {"blackhole spawn 1 70 1", "nebula", "100"},
                    {"flyingstar spawn 1 0 0 45", "hunt_flying_star", "40"}, {"shockwave spawn", "shockwave", "30"}};
            for (String[] effect : effects) {
                game.run("/dream_sakura " + effect[0]);
                List<String> drawn = List.of("rendertype dream_sakura_" + effect[1] + ": 6 vertices");
                assertEquals(drawn, game.run("frame"));
                // One tick short of the lifetime the effect is still drawn, and the next tick
                // removes it, so a 30-tick effect shows after 29 ticks and is gone after 30.
                game.run("tick " + (Integer.parseInt(effect[2]) - 1));
                assertEquals(drawn, game.run("frame"));
                game.run("tick");
                assertEquals(List.of("frame drew nothing"), game.run("frame"), effect[0]);
            }
            for (int type = 0; type < 4; type++) {
                game.run("/dream_sakura lightspike spawn 1 " + type);
            }
            // Expected in the spawn order of types 0 to 3.
            assertEquals(List.of("rendertype dream_sakura_light_spike: 6 vertices", "rendertype dream_sakura_light_spike_mandelbrot: 6 vertices",
                    "rendertype dream_sakura_light_spike_sakura: 6 vertices", "rendertype dream_sakura_light_spike_slash: 6 vertices"), game.run("frame"));
            game.run("/dream_sakura laserbeam spawn 1 1");
            game.run("/dream_sakura slash spawn 1 1");
            for (String[] counted : new String[][]{{"lightspike", "4", "Light spikes"}, {"laserbeam", "1", "Laser beams"}, {"slash", "1", "Slashes"}}) {
                // Count returns the number as its result, so four spikes give result 4, and the
                // same count comes back as 0 after clear.
                assertEquals(List.of("result " + counted[1], "chat: " + counted[2] + ": " + counted[1]), game.run("/dream_sakura " + counted[0] + " count"));
                game.run("/dream_sakura " + counted[0] + " clear");
                assertEquals("result 0", game.run("/dream_sakura " + counted[0] + " count").get(0));
            }
            // The frame is empty only once all three counted kinds were cleared.
            assertEquals(List.of("frame drew nothing"), game.run("frame"));
        } finally {
            game.close();
        }
    }
}
