/*
 * Runs a delayed item-gathering action that a player requests with a packet naming item entities,
 * an action and a destination. handle checks the cooldown, keeps only items that pass the range
 * and region checks, previews a target point for each item, stores one PendingTask per player and
 * sends a STARTED status. onServerTick completes each task once its tick deadline passes.
 * completeTask validates the items again, then either deletes them (format) or routes their stacks
 * through nearby containers, storage networks, carried containers and the player inventory
 * (collect). It then sends effect and final status packets. The two static maps are keyed by
 * player UUID and cleared on logout and server stop.
 */
package com.core.dream_sakura.itemlink;

import com.core.dream_sakura.compat.ae2.GoetyAe2Helper;
import com.core.dream_sakura.compat.bd.BdMenuHelper;
import com.core.dream_sakura.compat.projecte.PeMenuHelper;
import com.core.dream_sakura.compat.rs.RsMenuHelper;
import com.core.dream_sakura.compat.toms.TomsMenuHelper;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.PacketItemLinkAction;
import com.core.dream_sakura.network.PacketItemLinkEffect;
import com.core.dream_sakura.network.PacketItemLinkTaskStatus;
import com.core.dream_sakura.region.RegionBehavior;
import com.core.dream_sakura.region.RegionService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.wrapper.PlayerMainInvWrapper;

@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ItemLinkServerLogic {
	/**
	 * Squared radius, so 100 means items up to 10 blocks away; it is compared with squared
	 * distances, which avoids a square root.
	 */
	private static final double ITEM_RANGE_SQR = 100.0D;
	/**
	 * Block radius for the container search; it sets the span of chunks scanned and, squared to
	 * 256, the distance cutoff.
	 */
	private static final int CONTAINER_RANGE = 16;
	/**
	 * A request counts only if at least this many ticks passed since the player's last counted
	 * request.
	 */
	private static final int ACTION_COOLDOWN_TICKS = 4;
	/**
	 * Ticks a collect task waits before it runs; formatting waits the longer
	 * FORMAT_DURATION_TICKS.
	 */
	private static final int COLLECT_DURATION_TICKS = 60;
	private static final int FORMAT_DURATION_TICKS = 160;

	/**
	 * Level time of each player's last request that passed the cooldown check.
	 */
	private static final Map<UUID, Long> LAST_ACTION = new ConcurrentHashMap<>();
	/**
	 * At most one pending task per player, because handle refuses a request while the player's
	 * UUID is present here.
	 */
	private static final Map<UUID, PendingTask> ACTIVE_TASKS = new ConcurrentHashMap<>();
	/**
	 * Task ids start at 1 and only grow, so the client can match a final status packet to its
	 * STARTED packet.
	 */
	private static final AtomicLong NEXT_TASK_ID = new AtomicLong(1L);

	private ItemLinkServerLogic() {
	}

	/**
	 * Only plans the task and announces it; nothing in the world changes until completeTask runs
	 * after the duration.
	 */
	public static void handle(ServerPlayer player, PacketItemLinkAction packet) {
		ServerLevel level = player.m_284548_();
		long now = level.m_46467_();
		// Far in the past, but small enough that "now - last" cannot overflow
		long last = LAST_ACTION.getOrDefault(player.m_20148_(), Long.MIN_VALUE / 2L);
		// Example: last accepted at 100, request at 103 gives 3 < 4 and is dropped; at 104 it
		// passes.
		if (now - last < ACTION_COOLDOWN_TICKS) {
			return;
		}
		// The stamp is written before the active-task check, so a request dropped below still
		// restarts the cooldown.
		LAST_ACTION.put(player.m_20148_(), now);
		if (ACTIVE_TASKS.containsKey(player.m_20148_())) {
			return;
		}

		// Drops duplicate entity ids while keeping the order the client sent them in.
		Set<Integer> requested = new LinkedHashSet<>(packet.entityIds());
		if (requested.isEmpty()) {
			return;
		}
		List<ItemEntity> items = validatedItems(player, packet.action(), requested);
		if (items.isEmpty()) {
			return;
		}

		int durationTicks = packet.action().formats() ? FORMAT_DURATION_TICKS : COLLECT_DURATION_TICKS;
		long taskId = NEXT_TASK_ID.getAndIncrement();
		// Containers are scanned here only for a collect aimed at AUTO or NEARBY_CONTAINER, and
		// only to choose preview targets; collect scans again when the task runs.
		List<WorldContainer> plannedContainers = packet.action().formats()
				|| (packet.destination() != PacketItemLinkAction.Destination.AUTO
						&& packet.destination() != PacketItemLinkAction.Destination.NEARBY_CONTAINER)
				? List.of() : findNearbyContainers(player);
		// Each entry pairs the entity id with a source point 0.18 above the item and its previewed
		// destination.
		List<PacketItemLinkTaskStatus.Entry> entries = items.stream()
				.map(item -> new PacketItemLinkTaskStatus.Entry(item.m_19879_(), item.m_20182_().m_82520_(0.0D, 0.18D, 0.0D),
						taskTarget(player, packet.destination(), item.m_32055_(), plannedContainers)))
				.toList();
		// The deadline uses the server tick count plus the duration; onServerTick compares against
		// the same counter.
		PendingTask task = new PendingTask(player.m_20148_(), taskId, packet.action(), packet.destination(),
				entries.stream().map(PacketItemLinkTaskStatus.Entry::entityId).toList(),
				player.m_20194_().m_129921_() + durationTicks, durationTicks, entries);
		ACTIVE_TASKS.put(player.m_20148_(), task);
		PacketHandler.sendToPlayer(new PacketItemLinkTaskStatus(taskId, PacketItemLinkTaskStatus.State.STARTED,
				packet.action(), packet.destination(), durationTicks, entries), player);
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		// Works once per tick, in the END phase, and skips the loop when no task is pending.
		if (event.phase != TickEvent.Phase.END || ACTIVE_TASKS.isEmpty()) {
			return;
		}
		// Iterates a snapshot so tasks can be removed from the live map during the loop.
		for (PendingTask task : List.copyOf(ACTIVE_TASKS.values())) {
			ServerPlayer player = event.getServer().m_6846_().m_11259_(task.playerId());
			// A task whose player is not online stays in the map; onLogout is what removes it.
			if (player == null) {
				continue;
			}
			// remove(key, value) succeeds only if this exact task is still stored, so a task
			// already removed is never completed twice.
			if (event.getServer().m_129921_() < task.completeAtTick()
					|| !ACTIVE_TASKS.remove(task.playerId(), task)) {
				continue;
			}
			completeTask(player, task);
		}
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		ACTIVE_TASKS.remove(event.getEntity().m_20148_());
		LAST_ACTION.remove(event.getEntity().m_20148_());
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		ACTIVE_TASKS.clear();
		LAST_ACTION.clear();
	}

	/**
	 * Items are validated again because they may have despawned, moved away or been picked up
	 * while the task waited.
	 */
	private static void completeTask(ServerPlayer player, PendingTask task) {
		List<ItemEntity> items = validatedItems(player, task.action(), new LinkedHashSet<>(task.entityIds()));
		List<PacketItemLinkEffect.Entry> effects = task.action().formats()
				? format(items) : collect(player, items, task.destination(), task.entries());
		// FAILED when nothing moved, for example when every item is gone by the time the task
		// runs.
		PacketItemLinkTaskStatus.State result = effects.isEmpty()
				? PacketItemLinkTaskStatus.State.FAILED : PacketItemLinkTaskStatus.State.COMPLETED;
		if (!effects.isEmpty()) {
			PacketHandler.sendToPlayer(new PacketItemLinkEffect(task.action().formats()
					? PacketItemLinkEffect.EffectType.FORMAT : PacketItemLinkEffect.EffectType.COLLECT, effects),
					player);
		}
		// The final status carries no entries; the client identifies it by task id.
		PacketHandler.sendToPlayer(new PacketItemLinkTaskStatus(task.taskId(), result, task.action(),
				task.destination(), task.durationTicks(), List.of()), player);
	}

	/**
	 * Keeps requested ids that resolve to live item entities with non-empty stacks within 10
	 * blocks whose position the region rules allow for this action.
	 */
	private static List<ItemEntity> validatedItems(ServerPlayer player, PacketItemLinkAction.Action action,
			Set<Integer> requested) {
		ServerLevel level = player.m_284548_();
		List<ItemEntity> items = new ArrayList<>();
		for (int id : requested) {
			Entity entity = level.m_6815_(id);
			if (!(entity instanceof ItemEntity item) || !item.m_6084_() || item.m_32055_().m_41619_()
					|| player.m_20280_(item) > ITEM_RANGE_SQR) {
				continue;
			}
			// Formatting destroys items, so it is checked as an attack; collecting is checked as
			// an interaction.
			RegionBehavior behavior = action.formats() ? RegionBehavior.ENTITY_ATTACK : RegionBehavior.ENTITY_INTERACT;
			if (RegionService.blocksPlayerBehavior(player, level, item.m_20183_(), behavior)) {
				continue;
			}
			items.add(item);
		}
		return items;
	}

	/**
	 * Deletes each item and reports an effect whose source and target are the same point, carrying
	 * the stack count.
	 */
	private static List<PacketItemLinkEffect.Entry> format(List<ItemEntity> items) {
		List<PacketItemLinkEffect.Entry> effects = new ArrayList<>();
		for (ItemEntity item : items) {
			ItemStack stack = item.m_32055_();
			Vec3 source = item.m_20182_().m_82520_(0.0D, 0.18D, 0.0D);
			effects.add(new PacketItemLinkEffect.Entry(source, source, stack.m_41613_()));
			item.m_146870_();
		}
		return effects;
	}

	/**
	 * Routes each stack in a fixed order: nearby containers, storage networks, carried containers,
	 * then the main inventory. Each stage receives only what earlier stages left over.
	 */
	private static List<PacketItemLinkEffect.Entry> collect(ServerPlayer player, List<ItemEntity> items,
			PacketItemLinkAction.Destination destination, List<PacketItemLinkTaskStatus.Entry> plannedEntries) {
		boolean nearby = destination == PacketItemLinkAction.Destination.AUTO
				|| destination == PacketItemLinkAction.Destination.NEARBY_CONTAINER;
		// Rescanned because containers may have been filled, broken or placed since the task was
		// planned.
		List<WorldContainer> containers = nearby ? findNearbyContainers(player) : List.of();
		// If an entity id repeats, the first planned target wins.
		Map<Integer, Vec3> plannedTargets = plannedEntries.stream().collect(Collectors.toMap(
				PacketItemLinkTaskStatus.Entry::entityId, PacketItemLinkTaskStatus.Entry::target, (first, ignored) -> first));
		List<PacketItemLinkEffect.Entry> effects = new ArrayList<>();
		// Target point for effects that end at the player, one block above the player's position.
		Vec3 playerTarget = player.m_20182_().m_82520_(0.0D, 1.0D, 0.0D);
		for (ItemEntity item : items) {
			Vec3 source = item.m_20182_().m_82520_(0.0D, 0.18D, 0.0D);
			// Works on a copy, so the entity's own stack changes only once, at the end of this
			// loop iteration.
			ItemStack remainder = item.m_32055_().m_41777_();
			if (!remainder.m_41619_() && nearby) {
				// Each item gets its own copy of the list, so sorting for one item does not
				// reorder the list for the next.
				List<WorldContainer> routedContainers = new ArrayList<>(containers);
				Vec3 plannedTarget = plannedTargets.get(item.m_19879_());
				if (plannedTarget != null) {
					// The container closest to the previewed target is tried first, so the result
					// matches the preview; List.sort is stable, so ties keep the nearest-to-player
					// order.
					routedContainers.sort(Comparator.comparingDouble(
							container -> container.target().m_82557_(plannedTarget)));
				}
				for (WorldContainer container : routedContainers) {
					if (remainder.m_41619_()) {
						break;
					}
					int before = remainder.m_41613_();
					ItemStack next = ItemHandlerHelper.insertItemStacked(container.handler(), remainder, false);
					int moved = before - next.m_41613_();
					if (moved > 0) {
						// Only world block containers do something here; entity containers pass a
						// no-op.
						container.markChanged().run();
						effects.add(new PacketItemLinkEffect.Entry(source, container.target(), moved));
					}
					remainder = next;
				}
			}
			// For AUTO and ANY_NETWORK every loaded network is tried; for a specific network only
			// that one is.
			if (destination == PacketItemLinkAction.Destination.AUTO
					|| destination == PacketItemLinkAction.Destination.ANY_NETWORK
					|| isSpecificNetwork(destination)) {
				remainder = insertCompat(player, remainder, source, playerTarget, effects, destination);
			}
			if (!remainder.m_41619_() && (destination == PacketItemLinkAction.Destination.AUTO
					|| destination == PacketItemLinkAction.Destination.CARRIED_CONTAINER)) {
				remainder = insertCarriedContainers(player, remainder, source, playerTarget, effects);
			}
			if (!remainder.m_41619_() && (destination == PacketItemLinkAction.Destination.AUTO
					|| destination == PacketItemLinkAction.Destination.PLAYER_INVENTORY)) {
				int before = remainder.m_41613_();
				IItemHandler playerInventory = new PlayerMainInvWrapper(player.m_150109_());
				remainder = ItemHandlerHelper.insertItemStacked(playerInventory, remainder, false);
				int moved = before - remainder.m_41613_();
				if (moved > 0) {
					effects.add(new PacketItemLinkEffect.Entry(source, playerTarget, moved));
				}
			}
			// A fully stored stack removes the entity; otherwise the entity keeps only the part
			// that did not fit.
			if (remainder.m_41619_()) {
				item.m_146870_();
			} else {
				item.m_32045_(remainder);
			}
		}
		// Marks the inventory changed and pushes updates for the inventory menu, and for the open
		// menu too when it is a different one.
		player.m_150109_().m_6596_();
		player.f_36095_.m_38946_();
		if (player.f_36096_ != player.f_36095_) {
			player.f_36096_.m_38946_();
		}
		return effects;
	}

	/**
	 * Tries each loaded storage mod in a fixed order; each step receives the previous leftover and
	 * records how much it took.
	 */
	private static ItemStack insertCompat(ServerPlayer player, ItemStack input, Vec3 source, Vec3 target,
			List<PacketItemLinkEffect.Entry> effects, PacketItemLinkAction.Destination destination) {
		ItemStack remainder = input;
		boolean all = destination == PacketItemLinkAction.Destination.AUTO
				|| destination == PacketItemLinkAction.Destination.ANY_NETWORK;
		if ((all || destination == PacketItemLinkAction.Destination.AE2) && ModList.get().isLoaded("ae2")) {
			remainder = recordMove(remainder, GoetyAe2Helper.tryInsert(player, remainder), source, target, effects);
		}
		if (!remainder.m_41619_() && (all || destination == PacketItemLinkAction.Destination.REFINED_STORAGE)
				&& ModList.get().isLoaded("refinedstorage")) {
			remainder = recordMove(remainder, RsMenuHelper.tryInsert(player, remainder), source, target, effects);
		}
		if (!remainder.m_41619_() && (all || destination == PacketItemLinkAction.Destination.TOMS_STORAGE)
				&& ModList.get().isLoaded("toms_storage")) {
			remainder = recordMove(remainder, TomsMenuHelper.tryInsert(player, remainder), source, target, effects);
		}
		if (!remainder.m_41619_() && (all || destination == PacketItemLinkAction.Destination.BEYOND_DIMENSIONS)
				&& ModList.get().isLoaded("beyonddimensions")) {
			remainder = recordMove(remainder, BdMenuHelper.tryInsert(player, remainder), source, target, effects);
		}
		if (!remainder.m_41619_() && (all || destination == PacketItemLinkAction.Destination.PROJECTE)
				&& ModList.get().isLoaded("projecte")) {
			remainder = recordMove(remainder, PeMenuHelper.tryInsert(player, remainder), source, target, effects);
		}
		return remainder;
	}

	private static boolean isSpecificNetwork(PacketItemLinkAction.Destination destination) {
		return switch (destination) {
			case AE2, REFINED_STORAGE, PROJECTE, TOMS_STORAGE, BEYOND_DIMENSIONS -> true;
			default -> false;
		};
	}

	/**
	 * Returns the first container, nearest first, that a simulated insert shows would take at
	 * least one item. Example: a stack of 10 simulated to 10 left is skipped; 4 left means
	 * accepted. Otherwise it returns the point above the player.
	 */
	private static Vec3 taskTarget(ServerPlayer player, PacketItemLinkAction.Destination destination,
			ItemStack stack, List<WorldContainer> nearby) {
		if (destination == PacketItemLinkAction.Destination.AUTO
				|| destination == PacketItemLinkAction.Destination.NEARBY_CONTAINER) {
			for (WorldContainer container : nearby) {
				ItemStack simulated = ItemHandlerHelper.insertItemStacked(container.handler(), stack.m_41777_(), true);
				if (simulated.m_41613_() < stack.m_41613_()) {
					return container.target();
				}
			}
		}
		return player.m_20182_().m_82520_(0.0D, 1.0D, 0.0D);
	}

	/**
	 * Records an effect only when the count dropped, and always returns the new remainder.
	 */
	private static ItemStack recordMove(ItemStack before, ItemStack after, Vec3 source, Vec3 target,
			List<PacketItemLinkEffect.Entry> effects) {
		int moved = before.m_41613_() - after.m_41613_();
		if (moved > 0) {
			effects.add(new PacketItemLinkEffect.Entry(source, target, moved));
		}
		return after;
	}

	/**
	 * Walks the inventory's item list, using a stack's item-handler capability when it has one.
	 * Otherwise a shulker box item is filled directly, unless the incoming stack is itself a
	 * shulker box, which keeps boxes from being nested.
	 */
	private static ItemStack insertCarriedContainers(ServerPlayer player, ItemStack input, Vec3 source, Vec3 target,
			List<PacketItemLinkEffect.Entry> effects) {
		ItemStack remainder = input;
		for (ItemStack container : player.m_150109_().f_35974_) {
			if (remainder.m_41619_()) {
				break;
			}
			if (container.m_41619_()) {
				continue;
			}
			int before = remainder.m_41613_();
			IItemHandler handler = container.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
			if (handler != null) {
				remainder = ItemHandlerHelper.insertItemStacked(handler, remainder, false);
			} else if (container.m_41720_() instanceof BlockItem blockItem
					&& blockItem.m_40614_() instanceof ShulkerBoxBlock
					&& (!(remainder.m_41720_() instanceof BlockItem nested)
							|| !(nested.m_40614_() instanceof ShulkerBoxBlock))) {
				remainder = insertShulker(container, remainder);
			}
			int moved = before - remainder.m_41613_();
			if (moved > 0) {
				effects.add(new PacketItemLinkEffect.Entry(source, target, moved));
			}
		}
		return remainder;
	}

	/**
	 * Reads 27 slots from the box's block-entity tag and fills them in two passes: first topping
	 * up matching stacks, then using empty slots. The slots are then written back to the tag.
	 * Example: a slot with 60 of a 64-limit item takes 4 of 10 incoming, and the remaining 6 go
	 * into the first empty slot.
	 */
	private static ItemStack insertShulker(ItemStack shulker, ItemStack input) {
		CompoundTag blockEntityTag = shulker.m_41698_("BlockEntityTag");
		NonNullList<ItemStack> contents = NonNullList.m_122780_(27, ItemStack.f_41583_);
		ContainerHelper.m_18980_(blockEntityTag, contents);
		ItemStack remainder = input.m_41777_();
		for (int slot = 0; slot < contents.size() && !remainder.m_41619_(); slot++) {
			ItemStack stored = contents.get(slot);
			if (stored.m_41619_() || !ItemStack.m_150942_(stored, remainder)) {
				continue;
			}
			// Room is capped at 64 even when the item reports a larger maximum stack size.
			int room = Math.min(stored.m_41741_(), 64) - stored.m_41613_();
			if (room > 0) {
				int moved = Math.min(room, remainder.m_41613_());
				stored.m_41769_(moved);
				remainder.m_41774_(moved);
			}
		}
		for (int slot = 0; slot < contents.size() && !remainder.m_41619_(); slot++) {
			if (contents.get(slot).m_41619_()) {
				int moved = Math.min(remainder.m_41741_(), remainder.m_41613_());
				// The empty slot receives a copy sized to the moved count, and the same amount is
				// then taken from the remainder.
				contents.set(slot, remainder.m_255036_(moved));
				remainder.m_41774_(moved);
			}
		}
		ContainerHelper.m_18973_(blockEntityTag, contents);
		return remainder;
	}

	/**
	 * Gathers item handlers from block entities and non-item container entities within 16 blocks,
	 * skipping region-blocked ones, sorted nearest first.
	 */
	private static List<WorldContainer> findNearbyContainers(ServerPlayer player) {
		ServerLevel level = player.m_284548_();
		BlockPos center = player.m_20183_();
		Set<BlockEntity> seen = new HashSet<>();
		List<WorldContainer> result = new ArrayList<>();
		// Subtraction binds tighter than the shift. Example: x = 5 gives (5 - 16) >> 4 = -1 and (5
		// + 16) >> 4 = 1, so chunks -1 to 1 are scanned.
		int minimumChunkX = center.m_123341_() - CONTAINER_RANGE >> 4;
		int maximumChunkX = center.m_123341_() + CONTAINER_RANGE >> 4;
		int minimumChunkZ = center.m_123343_() - CONTAINER_RANGE >> 4;
		int maximumChunkZ = center.m_123343_() + CONTAINER_RANGE >> 4;
		for (int chunkX = minimumChunkX; chunkX <= maximumChunkX; chunkX++) {
			for (int chunkZ = minimumChunkZ; chunkZ <= maximumChunkZ; chunkZ++) {
				// A null chunk is skipped, so no chunk is loaded by the scan.
				LevelChunk chunk = level.m_7726_().m_7131_(chunkX, chunkZ);
				if (chunk == null) {
					continue;
				}
				for (BlockEntity blockEntity : chunk.m_62954_().values()) {
					// Skips any block entity already handled.
					if (!seen.add(blockEntity)) {
						continue;
					}
					BlockPos blockPos = blockEntity.m_58899_();
					// The chunk span reaches past the radius, so each block is rechecked against
					// 256 squared blocks from the player's block position.
					if (center.m_123331_(blockPos) > CONTAINER_RANGE * CONTAINER_RANGE
							|| RegionService.blocksPlayerBehavior(player, level, blockPos,
							RegionBehavior.CONTAINER_ACCESS)) {
						continue;
					}
					IItemHandler handler = blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
					if (handler != null && handler.getSlots() > 0) {
						// Effects aim at the block's center, and sorting uses the player's squared
						// distance to it.
						result.add(new WorldContainer(handler, Vec3.m_82512_(blockPos), player.m_20238_(
								Vec3.m_82512_(blockPos)), blockEntity::m_6596_));
					}
				}
			}
		}
		// Item entities are excluded even if they count as containers, so dropped items never
		// become destinations.
		Iterable<Entity> entities = level.m_6249_(player, player.m_20191_().m_82400_(CONTAINER_RANGE),
				entity -> entity instanceof Container && !(entity instanceof ItemEntity));
		for (Entity entity : entities) {
			if (player.m_20280_(entity) > CONTAINER_RANGE * CONTAINER_RANGE
					|| RegionService.blocksPlayerBehavior(player, level, entity.m_20183_(),
					RegionBehavior.ENTITY_INTERACT)) {
				continue;
			}
			IItemHandler handler = entity.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
			if (handler != null && handler.getSlots() > 0) {
				// Entity targets sit 0.45 above the entity's position, and their change hook does
				// nothing.
				result.add(new WorldContainer(handler, entity.m_20182_().m_82520_(0.0D, 0.45D, 0.0D),
						player.m_20280_(entity), () -> {}));
			}
		}
		// Nearest first, which both taskTarget and the routing in collect rely on.
		result.sort(Comparator.comparingDouble(WorldContainer::distanceSqr));
		return result;
	}

	/**
	 * Pairs an item handler with the point effects aim at, its squared distance from the player
	 * and a hook that marks the holder changed after an insert.
	 */
	private record WorldContainer(IItemHandler handler, Vec3 target, double distanceSqr, Runnable markChanged) {
	}

	/**
	 * Holds everything completeTask needs once the deadline passes; entityIds lists the same ids,
	 * in the same order, as entries.
	 */
	private record PendingTask(UUID playerId, long taskId, PacketItemLinkAction.Action action,
			PacketItemLinkAction.Destination destination, List<Integer> entityIds, long completeAtTick,
			int durationTicks, List<PacketItemLinkTaskStatus.Entry> entries) {
	}
}
