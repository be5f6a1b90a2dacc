/*
 * Three parallel admin-only command trees, miku_supreme, miku_supreme_ciorast and miku, each with
 * "<targets> <duration>" to switch on, "off <targets>" and "status <target>". Each branch only
 * binds its manager's methods into lambdas and passes them to activateEffect, deactivateEffect or
 * statusEffect. Those helpers apply the change to each entity, send an EntityEffectSyncPacket to
 * the players tracking it and to the entity itself, and report through translation keys. The type
 * string in each packet matches the literal of its subcommand.
 */
package com.core.dream_sakura.commands;

import com.core.dream_sakura.client.render.miku_supreme.MikuManager;
import com.core.dream_sakura.client.render.miku_supreme.MikuSupremeCioraStManager;
import com.core.dream_sakura.client.render.miku_supreme.MikuSupremeManager;
import com.core.dream_sakura.network.EntityEffectSyncPacket;
import com.core.dream_sakura.network.PacketHandler;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Collection;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntSupplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.PacketDistributor;

public class EffectCommand {
    /**
     * Each call adds a separate literal to base. Their order only sets the order in which the
     * trees are registered.
     */
    public static void attach(LiteralArgumentBuilder<CommandSourceStack> base) {
        attachMikuSupreme(base);
        attachMikuSupremeCiorast(base);
        attachMiku(base);
    }

    /**
     * The requires check sits on the root literal, so activate, off and status all need admin
     * access.
     */
    private static void attachMikuSupreme(LiteralArgumentBuilder<CommandSourceStack> base) {
        base.then(Commands.m_82127_("miku_supreme")
                .requires(dream_sakuraCommands::hasAdminAccess)
                .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("duration", IntegerArgumentType.integer(0))
                                .executes(ctx -> {
                                    // Activate and off take a collection of targets read with
                                    // m_91461_, while status reads one Entity with m_91452_.
                                    Collection<? extends Entity> entities = EntityArgument.m_91461_(ctx, "targets");
                                    // The duration is at least 0 and has no upper bound.
                                    int duration = IntegerArgumentType.getInteger(ctx, "duration");
                                    // The manager gets the duration exactly as typed, while the
                                    // sync packet carries duration × 20. For example, 10 reaches
                                    // the manager as 10 and the packet as 200.
                                    return activateEffect(ctx.getSource(), entities, duration, "miku_supreme",
                                            entity -> MikuSupremeManager.activate(entity, duration),
                                            "command.dream_sakura.effect.miku_supreme.activated");
                                })))
                .then(Commands.m_82127_("off")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                                .executes(ctx -> {
                                    Collection<? extends Entity> entities = EntityArgument.m_91461_(ctx, "targets");
                                    return deactivateEffect(ctx.getSource(), entities, "miku_supreme",
                                            entity -> MikuSupremeManager.deactivate(entity),
                                            "command.dream_sakura.effect.miku_supreme.deactivated");
                                })))
                .then(Commands.m_82127_("status")
                        .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                                .executes(ctx -> {
                                    Entity entity = EntityArgument.m_91452_(ctx, "target");
                                    // The suppliers defer the manager queries until statusEffect
                                    // calls them.
                                    return statusEffect(ctx.getSource(), entity,
                                            () -> MikuSupremeManager.shouldRender(entity),
                                            () -> MikuSupremeManager.getRemainingTime(entity),
                                            "command.dream_sakura.effect.miku_supreme.status.enabled",
                                            "command.dream_sakura.effect.miku_supreme.status.disabled");
                                }))));
    }

    /**
     * Same layout as attachMikuSupreme, but bound to MikuSupremeCioraStManager and the
     * miku_supreme_ciorast keys and type.
     */
    private static void attachMikuSupremeCiorast(LiteralArgumentBuilder<CommandSourceStack> base) {
        base.then(Commands.m_82127_("miku_supreme_ciorast")
                .requires(dream_sakuraCommands::hasAdminAccess)
                .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("duration", IntegerArgumentType.integer(0))
                                .executes(ctx -> {
                                    Collection<? extends Entity> entities = EntityArgument.m_91461_(ctx, "targets");
                                    int duration = IntegerArgumentType.getInteger(ctx, "duration");
                                    return activateEffect(ctx.getSource(), entities, duration, "miku_supreme_ciorast",
                                            entity -> MikuSupremeCioraStManager.activate(entity, duration),
                                            "command.dream_sakura.effect.miku_supreme_ciorast.activated");
                                })))
                .then(Commands.m_82127_("off")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                                .executes(ctx -> {
                                    Collection<? extends Entity> entities = EntityArgument.m_91461_(ctx, "targets");
                                    return deactivateEffect(ctx.getSource(), entities, "miku_supreme_ciorast",
                                            entity -> MikuSupremeCioraStManager.deactivate(entity),
                                            "command.dream_sakura.effect.miku_supreme_ciorast.deactivated");
                                })))
                .then(Commands.m_82127_("status")
                        .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                                .executes(ctx -> {
                                    Entity entity = EntityArgument.m_91452_(ctx, "target");
                                    return statusEffect(ctx.getSource(), entity,
                                            () -> MikuSupremeCioraStManager.shouldRender(entity),
                                            () -> MikuSupremeCioraStManager.getRemainingTime(entity),
                                            "command.dream_sakura.effect.miku_supreme_ciorast.status.enabled",
                                            "command.dream_sakura.effect.miku_supreme_ciorast.status.disabled");
                                }))));
    }

    /**
     * Same layout again, bound to MikuManager and the miku keys and type.
     */
    private static void attachMiku(LiteralArgumentBuilder<CommandSourceStack> base) {
        base.then(Commands.m_82127_("miku")
                .requires(dream_sakuraCommands::hasAdminAccess)
                .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("duration", IntegerArgumentType.integer(0))
                                .executes(ctx -> {
                                    Collection<? extends Entity> entities = EntityArgument.m_91461_(ctx, "targets");
                                    int duration = IntegerArgumentType.getInteger(ctx, "duration");
                                    return activateEffect(ctx.getSource(), entities, duration, "miku",
                                            entity -> MikuManager.activate(entity, duration),
                                            "command.dream_sakura.effect.miku.activated");
                                })))
                .then(Commands.m_82127_("off")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                                .executes(ctx -> {
                                    Collection<? extends Entity> entities = EntityArgument.m_91461_(ctx, "targets");
                                    return deactivateEffect(ctx.getSource(), entities, "miku",
                                            entity -> MikuManager.deactivate(entity),
                                            "command.dream_sakura.effect.miku.deactivated");
                                })))
                .then(Commands.m_82127_("status")
                        .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                                .executes(ctx -> {
                                    Entity entity = EntityArgument.m_91452_(ctx, "target");
                                    return statusEffect(ctx.getSource(), entity,
                                            () -> MikuManager.shouldRender(entity),
                                            () -> MikuManager.getRemainingTime(entity),
                                            "command.dream_sakura.effect.miku.status.enabled",
                                            "command.dream_sakura.effect.miku.status.disabled");
                                }))));
    }

    /**
     * Applies the effect to each target and counts them. The count becomes both the feedback
     * argument and the command result, so an empty collection reports 0.
     */
    private static int activateEffect(CommandSourceStack source, Collection<? extends Entity> entities, int duration, String type,
                                      Consumer<Entity> activate, String successKey) {
        int count = 0;
        for (Entity entity : entities) {
            // The local change happens before the packet is sent, for every target.
            activate.accept(entity);
            // The packet is sent only when f_46443_ on the entity's level is false. Otherwise only
            // the manager call runs.
            if (!entity.m_9236_().f_46443_) {
                PacketHandler.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
                        new EntityEffectSyncPacket(entity.m_20148_(), type, true, duration * 20));
            }
            count++;
        }
        // Copied into a final local because the lambda below cannot capture count, which is
        // reassigned in the loop.
        final int finalCount = count;
        source.m_288197_(() -> Component.m_237110_(successKey, finalCount), true);
        return count;
    }

    /**
     * The mirror of activateEffect: the packet carries false and a time of 0, and the result is
     * the number of targets.
     */
    private static int deactivateEffect(CommandSourceStack source, Collection<? extends Entity> entities, String type,
                                        Consumer<Entity> deactivate, String successKey) {
        int count = 0;
        for (Entity entity : entities) {
            deactivate.accept(entity);
            if (!entity.m_9236_().f_46443_) {
                PacketHandler.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
                        new EntityEffectSyncPacket(entity.m_20148_(), type, false, 0));
            }
            count++;
        }
        final int finalCount = count;
        source.m_288197_(() -> Component.m_237110_(successKey, finalCount), true);
        return count;
    }

    /**
     * Always returns 1, whether the effect is on or off.
     */
    private static int statusEffect(CommandSourceStack source, Entity entity,
                                    BooleanSupplier enabled,
                                    IntSupplier remaining,
                                    String enabledKey, String disabledKey) {
        if (enabled.getAsBoolean()) {
            // The remaining time is read only when the effect is reported as enabled, and it is
            // passed as the single format argument of enabledKey.
            source.m_288197_(() -> Component.m_237110_(enabledKey, remaining.getAsInt()), true);
        } else {
            // The disabled message uses a plain translation key with no arguments.
            source.m_288197_(() -> Component.m_237115_(disabledKey), true);
        }
        return 1;
    }
}
