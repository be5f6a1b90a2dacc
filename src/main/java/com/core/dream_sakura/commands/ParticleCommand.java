/*
 * Registers six admin-only effect subcommands under one base node: laserbeam, slash, lightspike,
 * blackhole, flyingstar and shockwave. Each spawn branch reads its arguments and a position, which
 * is either typed in or taken from the player with 1 added to y. It then sends a PacketHandler
 * packet to the player and to everyone tracking them. When the level flag is set, slash,
 * blackhole, flyingstar and shockwave instead build the effect directly through their handler's
 * builder. laserbeam, slash and lightspike also have clear and count branches that call static
 * methods on their handler.
 */
package com.core.dream_sakura.commands;

import com.core.dream_sakura.client.LightSpikeSpawnPacket;
import com.core.dream_sakura.client.render.particle.BlackHoleEffectHandler;
import com.core.dream_sakura.client.render.particle.HuntFlyingStarEffectHandler;
import com.core.dream_sakura.client.render.particle.LaserBeamMagicCircleParticleHandler;
import com.core.dream_sakura.client.render.particle.LightSpikeParticleHandler;
import com.core.dream_sakura.client.render.particle.ShockwaveEffectHandler;
import com.core.dream_sakura.client.render.particle.SlashEffectParticleHandler;
import com.core.dream_sakura.network.BlackHoleEffectPacket;
import com.core.dream_sakura.network.HuntFlyingStarEffectPacket;
import com.core.dream_sakura.network.LaserBeamSyncPacket;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.ShockwaveEffectPacket;
import com.core.dream_sakura.network.SlashEffectPacket;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Random;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

public class ParticleCommand {

	/**
	 * Each call adds one independent child to base with its own hasAdminAccess check, so the order
	 * only sets the order in which the nodes are added.
	 */
	public static void attach(LiteralArgumentBuilder<CommandSourceStack> base) {
		laserbeam(base);
		slash(base);
		lightspike(base);
		blackhole(base);
		flyingstar(base);
		shockwave(base);
		}

	/**
	 * spawn takes size from 0.1 to 10000 and life from 0.5 to 10000. Brigadier rejects values
	 * outside these ranges while parsing, so the handler never sees them.
	 */
	private static void laserbeam(LiteralArgumentBuilder<CommandSourceStack> base) {
		base.then(Commands.m_82127_("laserbeam")
						.requires(dream_sakuraCommands::hasAdminAccess)
						.then(Commands.m_82127_("spawn")
										.then(Commands.m_82129_("size", FloatArgumentType.floatArg(0.1f, 10000f))
														.then(Commands.m_82129_("life", FloatArgumentType.floatArg(0.5f, 10000f))
																		.executes(ctx -> {
																			ServerPlayer p = ctx.getSource().m_81375_();
																			float sz = FloatArgumentType.getFloat(ctx, "size");
																			float lf = FloatArgumentType.getFloat(ctx, "life");
																			// Sends without testing the level flag that the
																			// other spawn branches check. The position is the
																			// three values read from the player, with 1 added to
																			// the middle one.
																			PacketHandler.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
																							new LaserBeamSyncPacket(p.m_20185_(), p.m_20186_() + 1, p.m_20189_(), sz, lf));
																			ctx.getSource().m_288197_(() -> Component.m_237115_("command.dream_sakura.particle.laserbeam.spawned"), true);
																			return 1;
																		}))))
						.then(Commands.m_82127_("clear")
										.executes(ctx -> {
											// clear and count call the handler statically in
											// whatever process runs the command, and nothing is
											// sent over the network.
											LaserBeamMagicCircleParticleHandler.clearAllParticles();
											ctx.getSource().m_288197_(() -> Component.m_237115_("command.dream_sakura.particle.laserbeam.cleared"), true);
											return 1;
										}))
						.then(Commands.m_82127_("count")
										.executes(ctx -> {
											int c = LaserBeamMagicCircleParticleHandler.getParticleCount();
											ctx.getSource().m_288197_(() -> Component.m_237110_("command.dream_sakura.particle.laserbeam.count", c), false);
											// The count becomes the command result, so 12
											// particles give a result of 12, and the result is 0
											// when there are none.
											return c;
										})));
		}

	/**
	 * Uses the same bounds as laserbeam, with scale in place of size: 0.1 to 10000 for scale and
	 * 0.5 to 10000 for life.
	 */
	private static void slash(LiteralArgumentBuilder<CommandSourceStack> base) {
		base.then(Commands.m_82127_("slash")
						.requires(dream_sakuraCommands::hasAdminAccess)
						.then(Commands.m_82127_("spawn")
										.then(Commands.m_82129_("scale", FloatArgumentType.floatArg(0.1f, 10000f))
														.then(Commands.m_82129_("life", FloatArgumentType.floatArg(0.5f, 10000f))
																		.executes(ctx -> {
																			ServerPlayer p = ctx.getSource().m_81375_();
																			float scale = FloatArgumentType.getFloat(ctx, "scale");
																			float life = FloatArgumentType.getFloat(ctx, "life");
																			// The position is taken once and shared by both
																			// paths below, with 1 added to y.
																			double x = p.m_20185_(), y = p.m_20186_() + 1, z = p.m_20189_();
																			Random r = new Random();
																			// Each axis angle is an independent draw in [0,
																			// 360). nextFloat gives [0, 1), so a draw of 0.25
																			// becomes 90.
																			float rx = r.nextFloat() * 360f, ry = r.nextFloat() * 360f, rz = r.nextFloat() * 360f;
																			// On the server, send to tracking clients; on the client, spawn locally
																			if (!p.m_9236_().f_46443_) {
																				PacketHandler.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
																								new SlashEffectPacket(x, y, z, rx, ry, rz, scale, life));
																			} else {
																				// The local path multiplies life by 20, so a life of
																				// 2.5 reaches the builder as 50. The packet path
																				// carries life exactly as it was typed.
																				SlashEffectParticleHandler.builder().pos(x, y, z).scale(scale).life(life * 20f).rotation(rx, ry, rz).spawn();
																			}
																			// This feedback is sent whichever of the two paths
																			// ran.
																			ctx.getSource().m_288197_(() -> Component.m_237115_("command.dream_sakura.particle.slash.spawned"), true);
																			return 1;
																		}))))
						.then(Commands.m_82127_("clear")
										.executes(ctx -> {
											SlashEffectParticleHandler.clearAllParticles();
											ctx.getSource().m_288197_(() -> Component.m_237115_("command.dream_sakura.particle.slash.cleared"), true);
											return 1;
										}))
						.then(Commands.m_82127_("count")
										.executes(ctx -> {
											int c = SlashEffectParticleHandler.getParticleCount();
											ctx.getSource().m_288197_(() -> Component.m_237110_("command.dream_sakura.particle.slash.count", c), false);
											return c;
										})));
		}

	/**
	 * spawn takes scale from 0.1 to 10000, and useType takes 0 to 3 inclusive; useType is echoed
	 * in the spawned message.
	 */
	private static void lightspike(LiteralArgumentBuilder<CommandSourceStack> base) {
		base.then(Commands.m_82127_("lightspike")
						.requires(dream_sakuraCommands::hasAdminAccess)
						.then(Commands.m_82127_("spawn")
										.then(Commands.m_82129_("scale", FloatArgumentType.floatArg(0.1f, 10000f))
														.then(Commands.m_82129_("useType", IntegerArgumentType.integer(0, 3))
																		.executes(ctx -> {
																			// The packet carries a value read from the player in
																			// place of coordinates, together with scale and
																			// useType.
																			ServerPlayer p = ctx.getSource().m_81375_();
																			float scale = FloatArgumentType.getFloat(ctx, "scale");
																			int useType = IntegerArgumentType.getInteger(ctx, "useType");
																			// Only the path where the flag is false does
																			// anything. With no local branch, nothing spawns
																			// when the flag is set, yet the spawned message
																			// below is still sent.
																			if (!p.m_9236_().f_46443_) {
																				PacketHandler.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
																								new LightSpikeSpawnPacket(p.m_19879_(), scale, useType));
																			}
																			ctx.getSource().m_288197_(() -> Component.m_237110_("command.dream_sakura.particle.lightspike.spawned", useType), true);
																			return 1;
																		}))))
						.then(Commands.m_82127_("clear")
										.executes(ctx -> {
											// Clears lightspike particles by calling the handler
											// directly, the same way laserbeam and slash clear
											// theirs.
											LightSpikeParticleHandler.clearAllParticles();
											ctx.getSource().m_288197_(() -> Component.m_237115_("command.dream_sakura.particle.lightspike.cleared"), true);
											return 1;
										}))
						.then(Commands.m_82127_("count")
										.executes(ctx -> {
											int c = LightSpikeParticleHandler.getParticleCount();
											ctx.getSource().m_288197_(() -> Component.m_237110_("command.dream_sakura.particle.lightspike.count", c), false);
											return c;
										})));
		}

	/**
	 * spawn x y z takes three unbounded doubles and uses them exactly as typed. spawn with no
	 * numbers uses the player's position instead.
	 */
	private static void blackhole(LiteralArgumentBuilder<CommandSourceStack> base) {
		base.then(Commands.m_82127_("blackhole")
						.requires(dream_sakuraCommands::hasAdminAccess)
						.then(Commands.m_82127_("spawn")
										.then(Commands.m_82129_("x", DoubleArgumentType.doubleArg())
														.then(Commands.m_82129_("y", DoubleArgumentType.doubleArg())
																		.then(Commands.m_82129_("z", DoubleArgumentType.doubleArg())
																						.executes(ctx -> {
																							// Even when the coordinates are typed in, the
																							// recipients are still chosen from the player, not
																							// from x, y and z.
																							ServerPlayer p = ctx.getSource().m_81375_();
																							double x = DoubleArgumentType.getDouble(ctx, "x");
																							double y = DoubleArgumentType.getDouble(ctx, "y");
																							double z = DoubleArgumentType.getDouble(ctx, "z");
																							if (!p.m_9236_().f_46443_) {
																								PacketHandler.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
																												new BlackHoleEffectPacket(x, y, z));
																							} else {
																								BlackHoleEffectHandler.builder().pos(x, y, z).spawn();
																							}
																							ctx.getSource().m_288197_(() -> Component.m_237115_("command.dream_sakura.particle.blackhole.spawned"), true);
																							return 1;
																						}))))
										.executes(ctx -> {
											// Bare spawn behaves like the explicit form, except
											// the position is read from the player with 1 added to
											// y.
											ServerPlayer p = ctx.getSource().m_81375_();
											double x = p.m_20185_(), y = p.m_20186_() + 1, z = p.m_20189_();
											if (!p.m_9236_().f_46443_) {
												PacketHandler.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
																new BlackHoleEffectPacket(x, y, z));
											} else {
												BlackHoleEffectHandler.builder().pos(x, y, z).spawn();
											}
											ctx.getSource().m_288197_(() -> Component.m_237115_("command.dream_sakura.particle.blackhole.spawned"), true);
											return 1;
										})));
		}

	/**
	 * spawn takes mx, my, mz and roll as four unbounded floats. All four must be given, because
	 * there is no form that takes only some of them.
	 */
	private static void flyingstar(LiteralArgumentBuilder<CommandSourceStack> base) {
		base.then(Commands.m_82127_("flyingstar")
						.requires(dream_sakuraCommands::hasAdminAccess)
						.then(Commands.m_82127_("spawn")
										.then(Commands.m_82129_("mx", FloatArgumentType.floatArg())
														.then(Commands.m_82129_("my", FloatArgumentType.floatArg())
																		.then(Commands.m_82129_("mz", FloatArgumentType.floatArg())
																						.then(Commands.m_82129_("roll", FloatArgumentType.floatArg())
																										.executes(ctx -> {
																											ServerPlayer p = ctx.getSource().m_81375_();
																											// The start position always comes from the player
																											// with 1 added to y; only motion and roll can be
																											// typed in.
																											double x = p.m_20185_(), y = p.m_20186_() + 1, z = p.m_20189_();
																											float mx = FloatArgumentType.getFloat(ctx, "mx");
																											float my = FloatArgumentType.getFloat(ctx, "my");
																											float mz = FloatArgumentType.getFloat(ctx, "mz");
																											float roll = FloatArgumentType.getFloat(ctx, "roll");
																											if (!p.m_9236_().f_46443_) {
																												PacketHandler.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
																																new HuntFlyingStarEffectPacket(x, y, z, mx, my, mz, roll));
																											} else {
																												HuntFlyingStarEffectHandler.builder().pos(x, y, z)
																																.motion(mx, my, mz).roll(roll).spawn();
																											}
																											// The feedback key echoes all four typed values, so
																											// a maintainer can check exactly what was sent.
																											ctx.getSource().m_288197_(() -> Component.m_237110_("command.dream_sakura.particle.flyingstar.spawned.motion",
																													mx, my, mz, roll), true);
																											return 1;
																										})))))
										.executes(ctx -> {
											// Bare spawn uses fixed defaults of motion 0, 0.5, 0
											// and roll 0, and it replies with the default message
											// key.
											ServerPlayer p = ctx.getSource().m_81375_();
											double x = p.m_20185_(), y = p.m_20186_() + 1, z = p.m_20189_();
											if (!p.m_9236_().f_46443_) {
												PacketHandler.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
																new HuntFlyingStarEffectPacket(x, y, z, 0.0, 0.5, 0.0, 0.0f));
											} else {
												HuntFlyingStarEffectHandler.builder().pos(x, y, z)
																.motion(0.0, 0.5, 0.0).roll(0.0f).spawn();
											}
											ctx.getSource().m_288197_(() -> Component.m_237115_("command.dream_sakura.particle.flyingstar.spawned.default"), true);
											return 1;
										})));
		}

	/**
	 * Has the same shape as blackhole, either explicit x y z or a bare spawn at the player's
	 * position with 1 added to y. Only the packet class and the handler differ.
	 */
	private static void shockwave(LiteralArgumentBuilder<CommandSourceStack> base) {
		base.then(Commands.m_82127_("shockwave")
						.requires(dream_sakuraCommands::hasAdminAccess)
						.then(Commands.m_82127_("spawn")
										.then(Commands.m_82129_("x", DoubleArgumentType.doubleArg())
														.then(Commands.m_82129_("y", DoubleArgumentType.doubleArg())
																		.then(Commands.m_82129_("z", DoubleArgumentType.doubleArg())
																						.executes(ctx -> {
																							// Recipients are chosen from the player even when x,
																							// y and z are typed in.
																							ServerPlayer p = ctx.getSource().m_81375_();
																							double x = DoubleArgumentType.getDouble(ctx, "x");
																							double y = DoubleArgumentType.getDouble(ctx, "y");
																							double z = DoubleArgumentType.getDouble(ctx, "z");
																							if (!p.m_9236_().f_46443_) {
																								PacketHandler.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
																												new ShockwaveEffectPacket(x, y, z));
																							} else {
																								ShockwaveEffectHandler.builder().pos(x, y, z).spawn();
																							}
																							ctx.getSource().m_288197_(() -> Component.m_237115_("command.dream_sakura.particle.shockwave.spawned"), true);
																							return 1;
																						}))))
										.executes(ctx -> {
											ServerPlayer p = ctx.getSource().m_81375_();
											// The bare form reads the position from the player,
											// adding 1 to y, and then takes the same two paths as
											// the explicit form.
											double x = p.m_20185_(), y = p.m_20186_() + 1, z = p.m_20189_();
											if (!p.m_9236_().f_46443_) {
												PacketHandler.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
																new ShockwaveEffectPacket(x, y, z));
											} else {
												ShockwaveEffectHandler.builder().pos(x, y, z).spawn();
											}
											ctx.getSource().m_288197_(() -> Component.m_237115_("command.dream_sakura.particle.shockwave.spawned"), true);
											return 1;
										})));
		}
	}
