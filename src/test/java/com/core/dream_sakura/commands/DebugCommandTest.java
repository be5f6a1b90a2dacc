/*
 * Reads the numbered shape list from the debug command and draws each shape in turn. Each must
 * show its expected vertex count and last exactly its duration in ticks. A shape drawn without
 * extra arguments is then checked for the default duration.
 */
package com.core.dream_sakura.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

class DebugCommandTest {
    @Test
    void everyListedShapeIsDrawnForItsDuration(@TempDir Path dir) {
        Launcher game = Launcher.start(dir);
        try {
            // Expected vertex counts in list order, indexed by shape id minus one.
            int[] vertices = {192, 18, 24, 30, 36, 36, 576, 432, 240, 768, 72, 24, 192, 288, 36};
            Matcher listed = Pattern.compile("(\\d+)=(\\w+)").matcher(game.run("/dream_sakura debug list").get(1));
            int id = 0;
            while (listed.find()) {
                // Ids must run 1, 2, 3 without gaps to line up with the vertices array.
                assertEquals(++id, Integer.parseInt(listed.group(1)));
                assertEquals("chat: §a[" + listed.group(2) + "] size=2.0 dur=1s", game.run("/dream_sakura debug shape " + id + " 2 0.1 255 0 0 1").get(1));
                List<String> drawn = List.of("rendertype dream_sakura_position_color: " + vertices[id - 1] + " vertices");
                assertEquals(drawn, game.run("frame"), listed.group(2));
                // The shape is still drawn after 19 ticks and gone after the 20th, so dur=1s lasts
                // 20 ticks.
                game.run("tick 19");
                assertEquals(drawn, game.run("frame"));
                game.run("tick");
                assertEquals(List.of("frame drew nothing"), game.run("frame"));
            }
            assertEquals(15, id);
            // Without extra arguments the shape takes size 2.0 and 5 seconds, so it is drawn after
            // 99 ticks and gone after 100.
            assertEquals("chat: §a[circle] size=2.0 dur=5s", game.run("/dream_sakura debug shape 1").get(1));
            game.run("tick 99");
            assertEquals(1, game.run("frame").size());
            game.run("tick");
            assertEquals(List.of("frame drew nothing"), game.run("frame"));
        } finally {
            game.close();
        }
    }
}
