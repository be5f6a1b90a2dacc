/*
 * Each client tick, the end phase gathers living ground items near the player, nearest first,
 * groups them into clusters, rebuilds the route plan and drops selections of items no longer near,
 * then handles queued key presses. updateTask and addModuleEffects store what the server reports
 * in static maps and lists. renderDeferred reads the clusters, plan, tasks and moves and draws
 * lines and labels relative to the camera. Without a player or level, all of this state is
 * cleared.
 */
package com.core.dream_sakura.client.render;

import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.PacketItemLinkAction;
import com.core.dream_sakura.network.PacketItemLinkEffect;
import com.core.dream_sakura.network.PacketItemLinkTaskStatus;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Client side of item linking. Ground items within 10 blocks are grouped into labelled clusters and
 * routed over the ground to a shared point. Key mappings select the looked-at cluster, switch between
 * the selected clusters and all of them, cycle the destination, and send collect or format to the
 * server. Running tasks and finished moves from the server are drawn until they end.
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ItemClusterLabelRenderer {
    /**
     * An item counts as near when its squared distance to the player is at most RANGE * RANGE, so
     * 10 gives 100.
     */
    private static final double RANGE = 10.0D;
    /**
     * Compared squared against the distance to a cluster's first item, so 1.5 gives 2.25.
     */
    private static final double CLUSTER_RADIUS = 1.5D;
    /**
     * Cosine of the widest angle between the view and a cluster that still counts as looked at.
     */
    private static final double LOOK_COSINE = 0.95D;
    /**
     * A move is removed in renderDeferred once the game time is this many ticks past its start.
     */
    private static final int MOVE_TICKS = 20;
    private static final String CATEGORY = "key.categories.dream_sakura";
    /**
     * All five mappings are registered by KeyRegistration and polled in onClientTick.
     */
    public static final KeyMapping SELECT = new KeyMapping("key.dream_sakura.item_link.select", 86, CATEGORY);
    public static final KeyMapping COLLECT = new KeyMapping("key.dream_sakura.item_link.collect", 71, CATEGORY);
    public static final KeyMapping FORMAT = new KeyMapping("key.dream_sakura.item_link.format", 88, CATEGORY);
    public static final KeyMapping SCOPE = new KeyMapping("key.dream_sakura.item_link.scope", 90, CATEGORY);
    public static final KeyMapping DESTINATION = new KeyMapping("key.dream_sakura.item_link.destination", 66, CATEGORY);

    /**
     * Entity ids of selected items, kept in the order they were added, which is also the order
     * send puts them into the packet.
     */
    private static final Set<Integer> SELECTED = new LinkedHashSet<>();
    /**
     * Running tasks by task id; an entry exists only between a STARTED status and the next status
     * for that id.
     */
    private static final Map<Long, PacketItemLinkTaskStatus> TASKS = new ConcurrentHashMap<>();
    /**
     * The client game tick at which each task's STARTED status arrived, used as the base for its
     * drawn progress.
     */
    private static final Map<Long, Long> TASK_STARTS = new ConcurrentHashMap<>();
    /**
     * renderDeferred iterates a snapshot of this copy-on-write list, so adds and removeIf do not
     * disturb the loop.
     */
    private static final List<Move> MOVES = new CopyOnWriteArrayList<>();
    /**
     * When true, only SELECTED ids are sent; when false, every item near the player is sent.
     */
    private static boolean selectedOnly = true;
    /**
     * Sent with every action and cycled by DESTINATION.
     */
    private static PacketItemLinkAction.Destination destination = PacketItemLinkAction.Destination.AUTO;
    /**
     * Rebuilt each tick and read by lookedAt and renderDeferred.
     */
    private static List<Cluster> clusters = List.of();
    /**
     * Null when no items are near or there is no player or level.
     */
    private static ItemGroundLinkRouter.RoutePlan plan;

    private ItemClusterLabelRenderer() {
    }

    /**
     * Every entry of one batch gets the same start tick, so the whole batch disappears together
     * MOVE_TICKS later.
     */
    public static void addModuleEffects(PacketItemLinkEffect.EffectType type, List<PacketItemLinkEffect.Entry> entries) {
        long now = gameTime();
        for (PacketItemLinkEffect.Entry entry : entries) {
            MOVES.add(new Move(type, entry, now));
        }
    }

    /**
     * COMPLETED shows the completed message; every other state that is not STARTED shows the
     * failed message on the action bar.
     */
    public static void updateTask(PacketItemLinkTaskStatus status) {
        if (status.state() == PacketItemLinkTaskStatus.State.STARTED) {
            TASKS.put(status.taskId(), status);
            TASK_STARTS.put(status.taskId(), gameTime());
        } else {
            TASKS.remove(status.taskId());
            TASK_STARTS.remove(status.taskId());
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            if (player != null) {
                player.m_5661_(Component.m_237115_(status.state() == PacketItemLinkTaskStatus.State.COMPLETED
                        ? "message.dream_sakura.item_link.completed" : "message.dream_sakura.item_link.failed"), true);
            }
        }
    }

    /**
     * Kept on the mod bus, where RegisterKeyMappingsEvent is fired, while the outer class listens
     * on the game bus.
     */
    @Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class KeyRegistration {
        private KeyRegistration() {
        }

        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(SELECT);
            event.register(COLLECT);
            event.register(FORMAT);
            event.register(SCOPE);
            event.register(DESTINATION);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // Only the end phase runs, so the work happens once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        LocalPlayer player = mc.f_91074_;
        // Clears clusters, plan and selection together with the server-fed tasks and moves, and
        // skips key handling for this tick.
        if (player == null || mc.f_91073_ == null) {
            clusters = List.of();
            plan = null;
            SELECTED.clear();
            // The server ends a task silently on logout, so nothing of the last world stays drawn.
            TASKS.clear();
            TASK_STARTS.clear();
            MOVES.clear();
            return;
        }
        // The box grown by RANGE finds candidates, and the filter keeps only living items inside
        // the sphere of that radius, which leaves out the box's corners.
        List<ItemEntity> items = new ArrayList<>(mc.f_91073_.m_6443_(ItemEntity.class, player.m_20191_().m_82400_(RANGE),
                item -> item.m_6084_() && item.m_20280_(player) <= RANGE * RANGE));
        // Nearest first matters: cluster seeds each cluster with the first item it meets, and the
        // router receives the same order.
        items.sort((a, b) -> Double.compare(a.m_20280_(player), b.m_20280_(player)));
        clusters = cluster(items);
        // Passes the previous plan's ground center, or null on the first tick that has items.
        plan = items.isEmpty() ? null : ItemGroundLinkRouter.build(mc.f_91073_, items, player, plan == null ? null : plan.groundCenter());
        Set<Integer> nearby = new LinkedHashSet<>();
        items.forEach(item -> nearby.add(item.m_19879_()));
        // Drops selections of items that died or left range, so send never includes them.
        SELECTED.retainAll(nearby);

        // Each loop drains every press queued since the last tick, so two quick presses act twice.
        while (SELECT.m_90859_()) {
            Cluster looked = lookedAt(player);
            if (looked != null) {
                List<Integer> ids = looked.ids();
                // A fully selected cluster is deselected, and a partly selected one becomes fully
                // selected. Nothing happens when no cluster is looked at.
                if (SELECTED.containsAll(ids)) ids.forEach(SELECTED::remove); else SELECTED.addAll(ids);
            }
        }
        while (SCOPE.m_90859_()) {
            selectedOnly = !selectedOnly;
            player.m_5661_(Component.m_237115_(selectedOnly ? "message.dream_sakura.item_link.scope.selected"
                    : "message.dream_sakura.item_link.scope.all"), true);
        }
        while (DESTINATION.m_90859_()) {
            PacketItemLinkAction.Destination[] values = PacketItemLinkAction.Destination.values();
            // Wraps from the last constant back to the first. For example, with three values,
            // ordinal 2 goes to (2 + 1) % 3 = 0.
            destination = values[(destination.ordinal() + 1) % values.length];
            player.m_5661_(Component.m_237110_("message.dream_sakura.item_link.destination", destination.name()), true);
        }
        while (COLLECT.m_90859_()) {
            // The scope chooses the _SELECTED or _ALL action, and send chooses the ids to match.
            send(selectedOnly ? PacketItemLinkAction.Action.COLLECT_SELECTED : PacketItemLinkAction.Action.COLLECT_ALL, nearby);
        }
        while (FORMAT.m_90859_()) {
            send(selectedOnly ? PacketItemLinkAction.Action.FORMAT_SELECTED : PacketItemLinkAction.Action.FORMAT_ALL, nearby);
        }
    }

    /**
     * With no ids, no packet goes out, for example when COLLECT is pressed in selected scope with
     * nothing selected.
     */
    private static void send(PacketItemLinkAction.Action action, Set<Integer> nearby) {
        List<Integer> ids = List.copyOf(selectedOnly ? SELECTED : nearby);
        if (!ids.isEmpty()) {
            PacketHandler.INSTANCE.sendToServer(new PacketItemLinkAction(action, destination, ids));
        }
    }

    /**
     * Items, nearest first, join the first cluster whose first item lies within CLUSTER_RADIUS.
     */
    private static List<Cluster> cluster(List<ItemEntity> items) {
        List<Cluster> result = new ArrayList<>();
        for (ItemEntity item : items) {
            Cluster home = null;
            for (Cluster cluster : result) {
                if (cluster.items.get(0).m_20280_(item) <= CLUSTER_RADIUS * CLUSTER_RADIUS) {
                    home = cluster;
                    break;
                }
            }
            // A new cluster gets this item at once, so no cluster is empty when center divides by
            // its size or items.get(0) is read.
            if (home == null) result.add(home = new Cluster(new ArrayList<>()));
            home.items.add(item);
        }
        return result;
    }

    /**
     * Returns the cluster whose direction from the eye is closest to the look vector, among those
     * with a cosine of at least 0.95 (about 18 degrees off axis). Returns null if none qualifies,
     * and a tie goes to the later cluster because the test is >=.
     */
    private static Cluster lookedAt(LocalPlayer player) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        Cluster best = null;
        double bestCosine = LOOK_COSINE;
        for (Cluster cluster : clusters) {
            // The unit vector from the eye to the center, dotted with the unit look vector, gives
            // the cosine of the angle between them.
            double cosine = cluster.center().m_82546_(eye).m_82541_().m_82526_(look);
            if (cosine >= bestCosine) {
                bestCosine = cosine;
                best = cluster;
            }
        }
        return best;
    }

    /**
     * Returns early without a level or player.
     */
    public static void renderDeferred(PoseStack poseStack, Camera camera, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        Vec3 cam = camera.m_90583_();
        long now = gameTime();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        VertexConsumer route = buffers.m_6299_(DreamSakuraRenderTypes.WORLD_HOLOGRAM);
        if (plan != null) {
            for (ItemGroundLinkRouter.RouteEdge edge : plan.sharedEdges()) {
                // The whole plan is drawn, whatever the scope or selection.
                DebugShapeRenderer.line(route, pose, relative(edge.first().point(), cam), relative(edge.second().point(), cam), 0.04f, 0xA068D8E8);
            }
        }
        for (PacketItemLinkTaskStatus task : TASKS.values()) {
            // Gives the elapsed fraction, capped at 1. A task started 10 ticks ago with duration
            // 40 and partialTick 0.5 gives 10.5 / 40 = 0.2625. A missing start counts as now, and
            // a duration below 1 counts as 1.
            float progress = Math.min(1.0f, (now - TASK_STARTS.getOrDefault(task.taskId(), now) + partialTick) / Math.max(1, task.durationTicks()));
            VertexConsumer consumer = buffers.m_6299_(typeFor(task.action().formats()));
            for (PacketItemLinkTaskStatus.Entry entry : task.entries()) {
                // The line grows from the source toward the target by that fraction.
                Vec3 head = entry.source().m_165921_(entry.target(), progress);
                DebugShapeRenderer.line(consumer, pose, relative(entry.source(), cam), relative(head, cam), 0.05f, 0xE0FF69B4);
            }
        }
        // For example, a move started at tick 100 is gone from tick 120 on.
        MOVES.removeIf(move -> now - move.startTick >= MOVE_TICKS);
        for (Move move : MOVES) {
            VertexConsumer consumer = buffers.m_6299_(typeFor(move.type == PacketItemLinkEffect.EffectType.FORMAT));
            // A format entry starts and ends at the item, so it is drawn as a column rising from it.
            Vec3 target = move.entry.target().m_82520_(0.0D, move.type == PacketItemLinkEffect.EffectType.FORMAT ? 1.0D : 0.0D, 0.0D);
            DebugShapeRenderer.line(consumer, pose, relative(move.entry.source(), cam), relative(target, cam), 0.06f, 0xFFFFFFFF);
        }
        // Ends both line batches before the labels are drawn.
        buffers.m_109912_(DreamSakuraRenderTypes.WORLD_HOLOGRAM);
        buffers.m_109912_(DreamSakuraRenderTypes.ITEM_LINK_GLITCH);

        Font font = mc.f_91062_;
        for (Cluster cluster : clusters) {
            // The label floats 0.6 blocks above the mean position of the cluster.
            Vec3 at = cluster.center().m_82520_(0.0D, 0.6D, 0.0D);
            // Sums the stack counts over the whole cluster, while the name comes from the first
            // item only.
            int count = cluster.items.stream().mapToInt(item -> item.m_32055_().m_41613_()).sum();
            Component label = Component.m_237110_("label.dream_sakura.item_link.cluster", cluster.items.get(0).m_32055_().m_41786_(), count);
            FormattedCharSequence text = label.m_7532_();
            poseStack.m_85836_();
            poseStack.m_85837_(at.f_82479_ - cam.f_82479_, at.f_82480_ - cam.f_82480_, at.f_82481_ - cam.f_82481_);
            // Turns the label to face the camera.
            poseStack.m_252781_(camera.m_253121_());
            // One font unit becomes 0.025 block; y is negated because font y grows downward.
            poseStack.m_85841_(-0.025f, -0.025f, 0.025f);
            // Centers the text by shifting it left by half its width. The label is pink when every
            // item of the cluster is selected.
            font.m_272191_(text, -font.m_92724_(text) / 2.0f, 0.0f, SELECTED.containsAll(cluster.ids()) ? 0xFFFF69B4 : 0xFFFFFFFF,
                    false, poseStack.m_85850_().m_252922_(), buffers, Font.DisplayMode.SEE_THROUGH, 0x40000000, 15728880);
            poseStack.m_85849_();
        }
        // Flushes the remaining batches, including the label text.
        buffers.m_109911_();
    }

    /**
     * Format tasks and format moves use the glitch type, and all other lines use the hologram
     * type.
     */
    private static RenderType typeFor(boolean formats) {
        return formats ? DreamSakuraRenderTypes.ITEM_LINK_GLITCH : DreamSakuraRenderTypes.WORLD_HOLOGRAM;
    }

    /**
     * Camera-relative offsets are small numbers, so the float conversion keeps its precision far
     * from the world origin.
     */
    private static Vector3f relative(Vec3 point, Vec3 cam) {
        return new Vector3f((float) (point.f_82479_ - cam.f_82479_), (float) (point.f_82480_ - cam.f_82480_), (float) (point.f_82481_ - cam.f_82481_));
    }

    /**
     * Returns 0 without a level. Start ticks and ages are both measured with this clock.
     */
    private static long gameTime() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ == null ? 0L : mc.f_91073_.m_46467_();
    }

    private record Cluster(List<ItemEntity> items) {
        /**
         * Arithmetic mean of the item positions; items at x 0 and x 2 give x 1.
         */
        Vec3 center() {
            double x = 0, y = 0, z = 0;
            for (ItemEntity item : items) {
                x += item.m_20185_();
                y += item.m_20186_();
                z += item.m_20189_();
            }
            return new Vec3(x / items.size(), y / items.size(), z / items.size());
        }

        /**
         * Entity ids in item order, comparable with what SELECTED holds.
         */
        List<Integer> ids() {
            return items.stream().map(ItemEntity::m_19879_).toList();
        }
    }

    /**
     * startTick is the game tick at which addModuleEffects received the entry.
     */
    private record Move(PacketItemLinkEffect.EffectType type, PacketItemLinkEffect.Entry entry, long startTick) {
    }
}
