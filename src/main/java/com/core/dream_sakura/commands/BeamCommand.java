/*
 * Admin-only beam subcommands that control the static state of BeamOverlayRenderer. The on and off
 * commands always toggle the renderer, and when the source yields a player they also set or remove
 * the dream_sakura.beam_active flag in that player's persistent data and tag or untag the value of
 * its m_20148_. The speed command forwards a bounded float to setExpandSpeed.
 */
package com.core.dream_sakura.commands;

import com.core.dream_sakura.client.render.shader.screen.BeamOverlayRenderer;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class BeamCommand {
    /**
     * 将 beam 子命令树追加到 base 命令构建器上。
     * 子命令：on（开启光束覆盖层）、off（关闭）、speed（调整扩散速度）。
     */
    public static void attach(LiteralArgumentBuilder<CommandSourceStack> base) {
        // The requires check on the beam node gates all three children at once.
        base.then(Commands.m_82127_("beam")
                .requires(dream_sakuraCommands::hasAdminAccess)
                .then(Commands.m_82127_("on")
                        .executes(ctx -> {
                            // The renderer toggle runs before the player check, so it also happens
                            // for sources that yield no player.
                            BeamOverlayRenderer.turnOn();

                            CommandSourceStack source = ctx.getSource();
                            // When m_230896_ gives null, the persistent flag and the tag step are
                            // skipped and only the feedback is sent.
                            if (source.m_230896_() != null) {
                                source.m_230896_().getPersistentData().m_128379_("dream_sakura.beam_active", true);
                                BeamOverlayRenderer.tagEntity(source.m_230896_().m_20148_());
                            }

                            source.m_288197_(() -> Component.m_237115_("command.dream_sakura.beam.on"), true);
                            return 1;
                        }))
                .then(Commands.m_82127_("off")
                        .executes(ctx -> {
                            BeamOverlayRenderer.turnOff();

                            CommandSourceStack source = ctx.getSource();
                            if (source.m_230896_() != null) {
                                // Removes the key instead of storing false, so after off the flag
                                // is absent.
                                source.m_230896_().getPersistentData().m_128473_("dream_sakura.beam_active");
                                BeamOverlayRenderer.untagEntity(source.m_230896_().m_20148_());
                            }

                            source.m_288197_(() -> Component.m_237115_("command.dream_sakura.beam.off"), true);
                            return 1;
                        }))
                .then(Commands.m_82127_("speed")
                        .then(Commands.m_82129_("value", FloatArgumentType.floatArg(0.1f, 100f))
                                .executes(ctx -> {
                                    // Brigadier has already rejected values outside 0.1..100
                                    // before this runs.
                                    float val = FloatArgumentType.getFloat(ctx, "value");
                                    BeamOverlayRenderer.setExpandSpeed(val);
                                    // Unlike on and off, this feedback is a literal string instead
                                    // of a translation key. A value of 0.5 is shown as "Beam speed
                                    // set to 0.5".
                                    ctx.getSource().m_288197_(
                                            () -> Component.m_237113_("§aBeam speed set to " + val),
                                            true
                                    );
                                    return 1;
                                }))));
    }
}
