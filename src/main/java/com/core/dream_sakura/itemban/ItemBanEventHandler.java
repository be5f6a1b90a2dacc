/*
 * Enforces item bans on the server by reacting to Forge and Curios events: item entities joining a
 * level, periodic and event-driven scans of a player's inventory, Curios slots and open menu, and
 * interaction, attack, break, use, pickup, craft and smelt events. Each check goes through
 * ItemBanManager.enforce, whose result says either that the stack must be removed or that it
 * changed, with counts of removed enchantments and attributes. scanPlayer is the central routine.
 * It runs inside an ItemBanRemovalContext so that onCurioChange ignores the Curios events its own
 * removals fire. Most checks are skipped for players for whom ItemBanManager.isBypassed holds.
 */
package com.core.dream_sakura.itemban;

import com.core.dream_sakura.dream_sakura;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.event.CurioChangeEvent;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ItemBanEventHandler {
    /**
     * Counts server ticks at END phase while bans are enabled; it is never reset and only drives
     * the staggered scans.
     */
    private static long tickCounter;

    private ItemBanEventHandler() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Runs for every ItemEntity with no bypass check, since no player is involved yet.
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof ItemEntity item))
            return;
        var result = ItemBanManager.enforce(item.m_32055_());
        // Cancelling the join and discarding the entity both keep a banned stack out of the level;
        // a stack that only changed is set back onto the entity through m_32045_.
        if (result.shouldRemoveItem()) {
            event.setCanceled(true);
            item.m_142687_(Entity.RemovalReason.DISCARDED);
        } else if (result.changed()) {
            item.m_32045_(item.m_32055_());
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Returns before counting when bans are disabled, so the counter pauses too.
        if (event.phase != TickEvent.Phase.END || !ItemBanConfig.get().enabled)
            return;
        tickCounter++;
        var server = ServerLifecycleHooks.getCurrentServer();
        if (server == null)
            return;
        // Spread scans across ticks: each player is checked when their stable hash offset
        // aligns with the global tick counter.
        int interval = ItemBanConfig.get().scanIntervalTicks;
        // Example: with an interval of 100 and an offset of 37, the player is scanned at ticks 63,
        // 163, 263 and so on, once per interval. floorMod keeps negative hashes in range, and the
        // interval is at least 20 after normalize.
        for (var player : server.m_6846_().m_11314_()) {
            int offset = Math.floorMod(player.m_20148_().hashCode(), interval);
            if (Math.floorMod(tickCounter + offset, interval) == 0)
                scanPlayer(player, false, true);
        }
    }

    /**
     * Login, respawn, dimension change and container open each trigger a full scan with notices;
     * scanPlayer itself skips bypassed players.
     */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player)
            scanPlayer(player, false, true);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player)
            scanPlayer(player, false, true);
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player)
            scanPlayer(player, false, true);
    }

    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        if (event.getEntity() instanceof ServerPlayer player)
            scanPlayer(player, false, true);
    }

    /**
     * Runs at LOWEST priority after other handlers, and scans only when the newly equipped stack
     * matches a rule, so ordinary equipment changes cost no full scan.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && ItemBanManager.findMatch(event.getTo()).isPresent()) {
            scanPlayer(player, false, true);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onCurioChange(CurioChangeEvent event) {
        // scanPlayer's own Curios removals fire this event again; skipping it while the removal
        // context is active stops a nested scan.
        if (ItemBanRemovalContext.isActive())
            return;
        if (event.getEntity() instanceof ServerPlayer player
                && ItemBanManager.findMatch(event.getTo()).isPresent()) {
            scanPlayer(player, false, true);
        }
    }

    /**
     * Interaction handlers run at HIGHEST priority so a banned stack is stopped before other
     * handlers act on it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        blockInteraction(event);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onUseBlock(PlayerInteractEvent.RightClickBlock event) {
        blockInteraction(event);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onUseEntity(PlayerInteractEvent.EntityInteract event) {
        blockInteraction(event);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onUseEntitySpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        blockInteraction(event);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        blockInteraction(event);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttackEntity(AttackEntityEvent event) {
        // Checks the stack returned by m_21205_ on the attacking player.
        if (event.getEntity() instanceof ServerPlayer player && !ItemBanManager.isBypassed(player)
                && enforceInteractionStack(player, player.m_21205_())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBreakBlock(BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player && !ItemBanManager.isBypassed(player)
                && enforceInteractionStack(player, player.m_21205_())) {
            event.setCanceled(true);
        }
    }

    /**
     * A banned stack cancels the pickup and discards the item entity without a message; a cleaned
     * stack is written back and the player is told what was stripped.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPickup(EntityItemPickupEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || ItemBanManager.isBypassed(player))
            return;
        var stack = event.getItem().m_32055_();
        var result = ItemBanManager.enforce(stack);
        if (result.shouldRemoveItem()) {
            event.setCanceled(true);
            event.getItem().m_142687_(Entity.RemovalReason.DISCARDED);
        } else if (result.changed()) {
            event.getItem().m_32045_(stack);
            notifyCleanup(player, result);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingUseItem(LivingEntityUseItemEvent.Start event) {
        if (event.getEntity() instanceof ServerPlayer player && !ItemBanManager.isBypassed(player)
                && enforceInteractionStack(player, event.getItem())) {
            event.setCanceled(true);
        }
    }

    /**
     * Crafting and smelting results are checked as they are created; removeCreatedStack checks
     * bypass itself.
     */
    @SubscribeEvent
    public static void onCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (event.getEntity() instanceof ServerPlayer player)
            removeCreatedStack(player, event.getCrafting());
    }

    @SubscribeEvent
    public static void onSmelted(PlayerEvent.ItemSmeltedEvent event) {
        if (event.getEntity() instanceof ServerPlayer player)
            removeCreatedStack(player, event.getSmelting());
    }

    /**
     * Returns the total number of removed items across all online players, or 0 when no server is
     * running.
     */
    public static int scanAllPlayers(boolean includeOperators) {
        var server = ServerLifecycleHooks.getCurrentServer();
        if (server == null)
            return 0;
        int removed = 0;
        for (var player : server.m_6846_().m_11314_())
            removed += scanPlayer(player, includeOperators, true);
        return removed;
    }

    /**
     * Returns the number of removed items, counted as the sum of stack sizes, not of cleaned
     * enchantments or attributes. It checks inventory slots first, then each Curios handler's
     * regular and cosmetic stacks, then the open menu's slots. Only the first rule seen for each
     * kind of action is reported. For example, removing a stack of 16 and a stack of 1 returns 17
     * and names the rule that matched the 16.
     */
    public static int scanPlayer(ServerPlayer player, boolean includeOperators, boolean notify) {
        if (!ItemBanConfig.get().enabled)
            return 0;
        if (!includeOperators && ItemBanManager.isBypassed(player))
            return 0;
        int removed = 0;
        int enchantmentCleanupCount = 0;
        int attributeCleanupCount = 0;
        String removedRule = null;
        String modifiedEnchantmentRule = null;
        String modifiedAttributeRule = null;
        // Compares stacks by reference, so one stack object reachable both from the inventory and
        // from a menu slot is enforced and counted once, while equal-looking stacks in different
        // slots are each checked.
        var handledStacks = Collections.<ItemStack>newSetFromMap(new IdentityHashMap<>());
        // try-with-resources keeps the removal context active for every removal below and closes
        // it even if enforcement throws.
        try (var ignored = ItemBanRemovalContext.begin()) {
            for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
                var stack = player.m_150109_().m_8020_(slot);
                var result = ItemBanManager.enforce(stack);
                if (result.shouldRemoveItem()) {
                    removed += stack.m_41613_();
                    removedRule = removedRule == null ? result.removalRule().expression : removedRule;
                    handledStacks.add(stack);
                    // The inventory slot is replaced with ItemStack.f_41583_ through m_6836_,
                    // after the stack's size has been counted.
                    player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
                } else if (result.changed()) {
                    enchantmentCleanupCount += result.removedEnchantments();
                    attributeCleanupCount += result.removedAttributes();
                    modifiedEnchantmentRule = modifiedEnchantmentRule == null ? result.enchantmentRule() : modifiedEnchantmentRule;
                    modifiedAttributeRule = modifiedAttributeRule == null ? result.attributeRule() : modifiedAttributeRule;
                    handledStacks.add(stack);
                }
            }

            // If the Curios inventory can't be resolved for this player, the Curios pass is
            // skipped.
            Optional<ICuriosItemHandler> curios = CuriosApi.getCuriosInventory(player).resolve();
            if (curios.isPresent()) {
                for (ICurioStacksHandler stacksHandler : curios.get().getCurios().values()) {
                    var cleaned = sanitizeDynamicHandler(stacksHandler.getStacks(), handledStacks);
                    var cosmeticCleaned = sanitizeDynamicHandler(stacksHandler.getCosmeticStacks(), handledStacks);
                    int localRemoved = cleaned.removedItems + cosmeticCleaned.removedItems;
                    var localRule = cleaned.removalRule != null ? cleaned.removalRule : cosmeticCleaned.removalRule;
                    enchantmentCleanupCount += cleaned.removedEnchantments + cosmeticCleaned.removedEnchantments;
                    attributeCleanupCount += cleaned.removedAttributes + cosmeticCleaned.removedAttributes;
                    var localEnchantmentRule = cleaned.enchantmentRule != null ? cleaned.enchantmentRule
                            : cosmeticCleaned.enchantmentRule;
                    var localAttributeRule = cleaned.attributeRule != null ? cleaned.attributeRule
                            : cosmeticCleaned.attributeRule;
                    removed += localRemoved;
                    // Keeps a rule already found in the inventory and takes a Curios rule only
                    // when none was recorded yet.
                    removedRule = removedRule == null ? localRule : removedRule;
                    modifiedEnchantmentRule = modifiedEnchantmentRule == null ? localEnchantmentRule : modifiedEnchantmentRule;
                    modifiedAttributeRule = modifiedAttributeRule == null ? localAttributeRule
                            : modifiedAttributeRule;
                }
            }

            // Menu slots skip empty stacks and stacks already handled through the inventory or
            // Curios; m_6654_ is called on the slot after either a removal or a change.
            for (var slot : player.f_36096_.f_38839_) {
                var stack = slot.m_7993_();
                if (stack.m_41619_() || handledStacks.contains(stack))
                    continue;
                var result = ItemBanManager.enforce(stack);
                if (result.shouldRemoveItem()) {
                    removed += stack.m_41613_();
                    removedRule = removedRule == null ? result.removalRule().expression : removedRule;
                    handledStacks.add(stack);
                    slot.m_5852_(ItemStack.f_41583_);
                    slot.m_6654_();
                } else if (result.changed()) {
                    enchantmentCleanupCount += result.removedEnchantments();
                    attributeCleanupCount += result.removedAttributes();
                    modifiedEnchantmentRule = modifiedEnchantmentRule == null ? result.enchantmentRule() : modifiedEnchantmentRule;
                    modifiedAttributeRule = modifiedAttributeRule == null ? result.attributeRule() : modifiedAttributeRule;
                    handledStacks.add(stack);
                    slot.m_6654_();
                }
            }
        }
        // Syncing, messages and logging happen only when something was removed or cleaned; notify
        // controls only the messages, and the log line is always written.
        if (removed > 0 || enchantmentCleanupCount > 0 || attributeCleanupCount > 0) {
            // Mark the inventory dirty and push the open menu's changes to the client.
            player.m_150109_().m_6596_();
            player.f_36096_.m_38946_();
            if (notify) {
                if (removed > 0) {
                    // "?" stands in when no rule expression was recorded.
                    player.m_5661_(Component.m_237110_(
                            "message.dream_sakura.itemban.removed",
                            removed, removedRule == null ? "?" : removedRule), true);
                }
                if (enchantmentCleanupCount > 0) {
                    notifyEnchantmentCleanup(player, enchantmentCleanupCount, modifiedEnchantmentRule);
                }
                if (attributeCleanupCount > 0) {
                    notifyAttributeCleanup(player, attributeCleanupCount, modifiedAttributeRule);
                }
            }
            dream_sakura.LOGGER.info(
                    "Enforced item bans for {}: removed {} items, cleaned {} enchantments and {} attributes",
                    player.m_36316_().getName(), removed, enchantmentCleanupCount,
                    attributeCleanupCount);
        }
        return removed;
    }

    /**
     * Applies the same per-slot logic to one Curios stack handler and shares handledStacks with
     * the caller. Changed stacks are set back into their slot through setStackInSlot so the
     * handler registers the change.
     */
    private static SanitizeResult sanitizeDynamicHandler(
            IDynamicStackHandler handler, Set<ItemStack> handledStacks) {
        int removed = 0;
        int enchantmentCleanupCount = 0;
        int attributeCleanupCount = 0;
        String removedRule = null;
        String modifiedEnchantmentRule = null;
        String modifiedAttributeRule = null;
        for (int index = 0; index < handler.getSlots(); index++) {
            var stack = handler.getStackInSlot(index);
            if (stack.m_41619_() || handledStacks.contains(stack))
                continue;
            var result = ItemBanManager.enforce(stack);
            if (result.shouldRemoveItem()) {
                handledStacks.add(stack);
                removed += stack.m_41613_();
                removedRule = removedRule == null ? result.removalRule().expression : removedRule;
                handler.setStackInSlot(index, ItemStack.f_41583_);
            } else if (result.changed()) {
                handledStacks.add(stack);
                enchantmentCleanupCount += result.removedEnchantments();
                attributeCleanupCount += result.removedAttributes();
                modifiedEnchantmentRule = modifiedEnchantmentRule == null ? result.enchantmentRule() : modifiedEnchantmentRule;
                modifiedAttributeRule = modifiedAttributeRule == null ? result.attributeRule() : modifiedAttributeRule;
                handler.setStackInSlot(index, stack);
            }
        }
        return new SanitizeResult(removed, removedRule, enchantmentCleanupCount, modifiedEnchantmentRule,
                attributeCleanupCount, modifiedAttributeRule);
    }

    /**
     * Skips when m_5776_ is true on the level, for non-server players, and for bypassed players; a
     * removal cancels the event with a FAIL result.
     */
    private static void blockInteraction(PlayerInteractEvent event) {
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof ServerPlayer player)
                || ItemBanManager.isBypassed(player))
            return;
        if (enforceInteractionStack(player, event.getItemStack())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /**
     * A banned result is emptied in place with m_41764_(0) and reported; otherwise notifyCleanup
     * sends messages only for nonzero counts.
     */
    private static void removeCreatedStack(ServerPlayer player, ItemStack crafted) {
        if (ItemBanManager.isBypassed(player))
            return;
        var result = ItemBanManager.enforce(crafted);
        if (result.shouldRemoveItem()) {
            int removed = crafted.m_41613_();
            crafted.m_41764_(0);
            player.m_5661_(Component.m_237110_("message.dream_sakura.itemban.removed",
                    removed, result.removalRule().expression), true);
        } else {
            notifyCleanup(player, result);
        }
    }

    /**
     * Returns true only when the stack must be removed. It then runs a full scan with
     * includeOperators set, because every caller has already checked isBypassed. A stack that was
     * only cleaned doesn't cancel the action; it is synced and reported.
     */
    private static boolean enforceInteractionStack(ServerPlayer player, ItemStack stack) {
        var result = ItemBanManager.enforce(stack);
        if (result.shouldRemoveItem()) {
            scanPlayer(player, true, true);
            return true;
        }
        if (result.changed()) {
            player.m_150109_().m_6596_();
            player.f_36096_.m_38946_();
            notifyCleanup(player, result);
        }
        return false;
    }

    private static void notifyEnchantmentCleanup(ServerPlayer player, int count, String rule) {
        player.m_5661_(Component.m_237110_(
                "message.dream_sakura.itemban.enchantments_cleaned",
                count, rule == null ? "?" : rule), true);
    }

    private static void notifyAttributeCleanup(ServerPlayer player, int count, String rule) {
        player.m_5661_(Component.m_237110_(
                "message.dream_sakura.itemban.attributes_cleaned",
                count, rule == null ? "?" : rule), true);
    }

    /**
     * Sends up to two messages, one per nonzero count, and none when both counts are zero.
     */
    public static void notifyCleanup(
            ServerPlayer player, ItemBanManager.EnforcementResult result) {
        if (result.removedEnchantments() > 0) {
            notifyEnchantmentCleanup(player, result.removedEnchantments(), result.enchantmentRule());
        }
        if (result.removedAttributes() > 0) {
            notifyAttributeCleanup(player, result.removedAttributes(), result.attributeRule());
        }
    }

    /**
     * Carries one Curios handler's totals and first-seen rules back to scanPlayer, which merges
     * the regular and cosmetic results.
     */
    private record SanitizeResult(
            int removedItems, String removalRule,
            int removedEnchantments, String enchantmentRule,
            int removedAttributes, String attributeRule) {
    }
}
