/*
 * Switches the beam overlay on and checks that a frame draws one position_color and one hologram
 * pass of 6 vertices each. Changing the beam speed must leave that drawing unchanged, and
 * switching the overlay off must leave the frame empty.
 */
package com.core.dream_sakura.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

class BeamCommandTest {
    @Test
    void overlayIsDrawnWithTheTaggedPlayerWhileOn(@TempDir Path dir) {
        Launcher game = Launcher.start(dir);
        try {
            assertEquals(List.of("result 1", "chat: Beam overlay on"), game.run("/dream_sakura beam on"));
            // Both frames must equal this list exactly, in this order.
            List<String> drawn = List.of("rendertype dream_sakura_position_color: 6 vertices", "rendertype dream_sakura_world_hologram: 6 vertices");
            assertEquals(drawn, game.run("frame"));
            assertEquals(List.of("result 1", "chat: §aBeam speed set to 5.0"), game.run("/dream_sakura beam speed 5"));
            assertEquals(drawn, game.run("frame"));
            assertEquals(List.of("result 1", "chat: Beam overlay off"), game.run("/dream_sakura beam off"));
            assertEquals(List.of("frame drew nothing"), game.run("frame"));
        } finally {
            game.close();
        }
    }
}
