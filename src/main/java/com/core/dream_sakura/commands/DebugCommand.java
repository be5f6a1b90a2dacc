/*
 * Admin-only debug commands. The shape command takes a shape id plus optional size, then thickness
 * together with RGB, then a duration, fills defaults for whatever is left out, and sends every
 * form to spawn, which calls DebugShapeAPI.show for the executing player. The list command prints
 * the id table. Durations are handled in ticks, which are seconds × 20, and converted back to
 * seconds only for the feedback text.
 */
package com.core.dream_sakura.commands;

import com.core.dream_sakura.api.debug.DebugShapeAPI;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class DebugCommand {

    // ── ID 映射 ──────────────────────────────────────────────────────────────
    // 1=circle  2=triangle  3=square  4=pentagon  5=hexagon  6=star_6
    // 7=sphere  8=cylinder  9=cone    10=torus   11=cube    12=rect
    // 13=ellipse 14=disc    15=tri_face
    static final String[] NAMES = {
        "",
        "circle","triangle","square","pentagon","hexagon","star_6",
        "sphere","cylinder","cone","torus","cube","rect","ellipse","disc","tri_face"
    };

    public static void attach(LiteralArgumentBuilder<CommandSourceStack> base) {
        base.then(Commands.m_82127_("debug")
            .requires(dream_sakuraCommands::hasAdminAccess)

            // debug shape <id> [size] [thick] [r g b] [dur秒]
            .then(Commands.m_82127_("shape")
                .then(Commands.m_82129_("id", IntegerArgumentType.integer(1, 15))
                    .executes(ctx -> {
                        // With only an id, the defaults are size 2, thickness 0.1, white, and 100
                        // ticks (5 seconds).
                        int id = IntegerArgumentType.getInteger(ctx, "id");
                        return spawn(ctx.getSource(), id, 2f, 0.1f, 255, 255, 255, 100);
                    })
                    .then(Commands.m_82129_("size", FloatArgumentType.floatArg(0.1f))
                        .executes(ctx -> {
                            // The size is at least 0.1; the other values keep the defaults used
                            // for the id-only form.
                            int id = IntegerArgumentType.getInteger(ctx, "id");
                            float sz = FloatArgumentType.getFloat(ctx, "size");
                            return spawn(ctx.getSource(), id, sz, 0.1f, 255, 255, 255, 100);
                        })
                        .then(Commands.m_82129_("thick", FloatArgumentType.floatArg(0f))
                            .then(Commands.m_82129_("r", IntegerArgumentType.integer(0, 255))
                                .then(Commands.m_82129_("g", IntegerArgumentType.integer(0, 255))
                                    .then(Commands.m_82129_("b", IntegerArgumentType.integer(0, 255))
                                        .executes(ctx -> {
                                            // This runs only once thick, r, g and b are all given.
                                            // Stopping after thick, r or g reaches a node with no
                                            // executes, which Brigadier rejects.
                                            int id = IntegerArgumentType.getInteger(ctx, "id");
                                            float sz = FloatArgumentType.getFloat(ctx, "size");
                                            float th = FloatArgumentType.getFloat(ctx, "thick");
                                            int r = IntegerArgumentType.getInteger(ctx, "r");
                                            int g = IntegerArgumentType.getInteger(ctx, "g");
                                            int b = IntegerArgumentType.getInteger(ctx, "b");
                                            return spawn(ctx.getSource(), id, sz, th, r, g, b, 100);
                                        })
                                        // 末尾追加时长（秒），最大 60 秒
                                        .then(Commands.m_82129_("dur", IntegerArgumentType.integer(1, 60))
                                            .executes(ctx -> {
                                                int id = IntegerArgumentType.getInteger(ctx, "id");
                                                float sz = FloatArgumentType.getFloat(ctx, "size");
                                                float th = FloatArgumentType.getFloat(ctx, "thick");
                                                int r = IntegerArgumentType.getInteger(ctx, "r");
                                                int g = IntegerArgumentType.getInteger(ctx, "g");
                                                int b = IntegerArgumentType.getInteger(ctx, "b");
                                                // Converts seconds to ticks; the maximum of 60
                                                // becomes 1200.
                                                int dur = IntegerArgumentType.getInteger(ctx, "dur") * 20;
                                                return spawn(ctx.getSource(), id, sz, th, r, g, b, dur);
                                            })))))))))

            // debug list
            .then(Commands.m_82127_("list")
                .executes(ctx -> {
                    // The table is hard-coded text, so it has to be kept in step with NAMES and
                    // the 1..15 id range by hand.
                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                        "§eID → Shape\n" +
                        " 1=circle  2=triangle  3=square   4=pentagon  5=hexagon  6=star_6\n" +
                        " 7=sphere  8=cylinder  9=cone    10=torus    11=cube    12=rect\n" +
                        "13=ellipse 14=disc     15=tri_face"
                    ), false);
                    return 1;
                })));
    }

    /**
     * Returns 0 without feedback when the source yields no player; otherwise it shows the shape
     * and returns 1.
     */
    private static int spawn(CommandSourceStack src, int id, float size, float thick,
                             int r, int g, int b, int dur) {
        ServerPlayer player = src.m_230896_();
        if (player == null) return 0;
        // Index 0 of NAMES is never selected. Ids outside 1..15 fall back to circle, although the
        // command arguments already limit id to that range.
        String type = (id >= 1 && id < NAMES.length) ? NAMES[id] : "circle";
        // Alpha is always passed as 255 together with the fixed trailing 0.05f, so the commands
        // cannot change either value.
        DebugShapeAPI.show(player, type, size, thick, r, g, b, 255, dur, 0.05f);
        src.m_288197_(() -> Component.m_237113_(
            "§a[" + type + "] size=" + size + " dur=" + (dur / 20) + "s"), false);
        return 1;
    }
}
