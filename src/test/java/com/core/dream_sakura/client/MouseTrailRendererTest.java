/*
 * Drives the client mouse trail through the Launcher. It first reads the GUI font config the
 * client wrote and checks that both names default to the login name Dev. It then rewrites the
 * trail text as "Hi" and marks the file newer. With the item ban screen open and "abc" typed into
 * search, the mouse is moved to two spots and screen dumps are collected to see where the trail
 * letters settle.
 */
package com.core.dream_sakura.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

class MouseTrailRendererTest {
    @Test
    void trailBindsLoginIdentityFollowsTheMouseAndKeepsOffScreenText(@TempDir Path dir) throws Exception {
        Launcher game = Launcher.start(dir);
        try {
            Path file = dir.resolve("dream_sakura/gui/gui_font_config.json");
            JsonObject config = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            assertEquals("Dev", config.get("player_name").getAsString());
            assertEquals("Dev", config.get("trail_text").getAsString());
            config.addProperty("trail_text", "Hi");
            Files.writeString(file, config.toString());
            // The time is set five seconds later so the rewritten file counts as newer even when
            // the write falls within the file system's timestamp resolution.
            Files.setLastModifiedTime(file, FileTime.fromMillis(Files.getLastModifiedTime(file).toMillis() + 5000));
            game.run("/dream_sakura itemban open");
            game.run("click Search");
            game.run("type abc");
            // Below right of the mouse lies the search text, which the edit box shifts by its padding: the trail goes above right.
            game.run("mouse 210 56");
            // Only the last of 100 frames is checked so the trail has time to settle. "H" at x 222
            // and "i" at x 228 sit one 6-pixel glyph apart.
            String last = frames(game, 100).get(99);
            assertTrue(last.contains("  text \"H\" at 222,35 size 6x9 color #FFFFFFFF\n  text \"i\" at 228,35 size 6x9"), last);
            // Editing the trail text by hand is expected to leave auto_player_text off in the
            // saved config.
            assertEquals(false, JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("auto_player_text").getAsBoolean());
            // At 5,5 the spot below right of the mouse lies on "Enabled: On"; the trail hides while crossing text, then settles below left.
            game.run("mouse 5 5");
            List<String> frames = frames(game, 60);
            assertTrue(frames.stream().anyMatch(frame -> !frame.contains("text \"H\"")));
            assertTrue(frames.get(59).contains("  text \"H\" at 4,17 size 6x9 color #FFFFFFFF"), frames.get(59));
        } finally {
            game.close();
        }
    }

    /**
     * Each "screen" call yields one frame; its dump lines are joined so a frame can be searched as
     * one string.
     */
    private static List<String> frames(Launcher game, int count) {
        List<String> frames = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            frames.add(String.join("\n", game.run("screen")));
        }
        return frames;
    }
}
