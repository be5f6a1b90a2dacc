/*
 * Turns Forge player events into region checks. Most handlers pass the event, the acting entity, a
 * position and a RegionBehavior to deny, which asks RegionService and cancels the event on
 * refusal. Block breaking uses the separate blocksPlayerChange check instead. Explosions are not
 * cancelled: refused positions are dropped from the affected-block list. Fluid placement has no
 * player, so it is judged as automated ENVIRONMENT behaviour.
 */
package com.core.dream_sakura.region;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Cancels each player action that a region at its position does not allow, one behaviour per
 * event, and keeps explosions and flowing fluids out of regions that refuse them. Only server-side
 * players and levels are judged.
 */
@Mod.EventBusSubscriber(modid = "dream_sakura")
public final class RegionProtectionHandler {
    private RegionProtectionHandler() {
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        // Breaking carries no RegionBehavior and is judged by blocksPlayerChange. A non-server
        // player is never cancelled.
        if (event.getPlayer() instanceof ServerPlayer player
                && RegionService.blocksPlayerChange(player, player.m_284548_(), event.getPos())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        // The placer may be any entity, but deny judges only a ServerPlayer, so placements by
        // other entities always go through.
        deny(event, event.getEntity(), event.getPos(), RegionBehavior.BLOCK_PLACE);
    }

    @SubscribeEvent
    public static void onToolModification(BlockEvent.BlockToolModificationEvent event) {
        deny(event, event.getPlayer(), event.getPos(), RegionBehavior.BLOCK_MODIFY);
    }

    @SubscribeEvent
    public static void onUseBlock(PlayerInteractEvent.RightClickBlock event) {
        // A non-null result from the level lookup at the clicked position selects
        // CONTAINER_ACCESS; otherwise the click counts as BLOCK_INTERACT.
        deny(event, event.getEntity(), event.getPos(), event.getLevel().m_7702_(event.getPos()) != null
                ? RegionBehavior.CONTAINER_ACCESS : RegionBehavior.BLOCK_INTERACT);
    }

    @SubscribeEvent
    public static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        // Using an item has no target block, so the player's own position is the one judged.
        deny(event, event.getEntity(), event.getEntity().m_20183_(), RegionBehavior.ITEM_USE);
    }

    @SubscribeEvent
    public static void onFillBucket(FillBucketEvent event) {
        // Only a hit on a block yields a position; misses and other hit kinds are left alone.
        if (event.getTarget() instanceof BlockHitResult hit) {
            deny(event, event.getEntity(), hit.m_82425_(), RegionBehavior.FLUID_USE);
        }
    }

    @SubscribeEvent
    public static void onInteractEntity(PlayerInteractEvent.EntityInteract event) {
        // The target's position is judged, not the player's, so reaching across a region border is
        // decided where the entity stands.
        deny(event, event.getEntity(), event.getTarget().m_20183_(), RegionBehavior.ENTITY_INTERACT);
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        deny(event, event.getEntity(), event.getTarget().m_20183_(), RegionBehavior.ENTITY_ATTACK);
    }

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Removing only the refused positions lets the explosion still change blocks outside
            // protected regions.
            event.getAffectedBlocks().removeIf(pos -> RegionService.blocksExplosionMutation(level, pos, event.getExplosion()));
        }
    }

    @SubscribeEvent
    public static void onFluidPlace(BlockEvent.FluidPlaceBlockEvent event) {
        // No player is involved, so the automated check decides alone whether fluid may flow into
        // this position.
        if (event.getLevel() instanceof ServerLevel level
                && RegionService.blocksAutomatedBehavior(level, event.getPos(), RegionBehavior.ENVIRONMENT)) {
            event.setCanceled(true);
        }
    }

    // A player acts in its own level, so that level is where the position is judged.
    private static void deny(Event event, Entity actor, BlockPos pos, RegionBehavior behavior) {
        if (actor instanceof ServerPlayer player
                && RegionService.blocksPlayerBehavior(player, player.m_284548_(), pos, behavior)) {
            event.setCanceled(true);
        }
    }
}
