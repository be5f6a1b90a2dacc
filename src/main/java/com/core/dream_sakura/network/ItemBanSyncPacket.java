/*
 * Carries a snapshot of the item ban settings and every rule from the server to one player.
 * snapshot reads ItemBanConfig, and send delivers the packet through PacketHandler. decode reads
 * the fields in exactly the order encode writes them. On arrival, handle queues
 * ItemBanScreen.receive on the main thread, and only when running on the client dist; openScreen
 * travels with the packet.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.gui.ItemBanScreen;
import com.core.dream_sakura.itemban.ItemBanConfig;
import com.core.dream_sakura.itemban.ItemBanRule;
import com.core.dream_sakura.itemban.ItemBanRuleType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ItemBanSyncPacket {
    private final boolean openScreen;
    private final boolean enabled;
    private final boolean bypassOperators;
    private final List<ItemBanRule> rules;

    public ItemBanSyncPacket(boolean openScreen, boolean enabled, boolean bypassOperators, List<ItemBanRule> rules) {
        this.openScreen = openScreen;
        this.enabled = enabled;
        this.bypassOperators = bypassOperators;
        this.rules = rules;
    }

    /**
     * The rule list comes from ItemBanConfig.rulesSnapshot rather than the live list, so the
     * packet holds what was in the config at the moment of sending.
     */
    public static ItemBanSyncPacket snapshot(boolean openScreen) {
        ItemBanConfig.Data data = ItemBanConfig.get();
        return new ItemBanSyncPacket(openScreen, data.enabled, data.bypassOperators, ItemBanConfig.rulesSnapshot());
    }

    public static void send(ServerPlayer player, boolean openScreen) {
        PacketHandler.sendToPlayer(snapshot(openScreen), player);
    }

    public static void encode(ItemBanSyncPacket message, FriendlyByteBuf buffer) {
        buffer.writeBoolean(message.openScreen);
        buffer.writeBoolean(message.enabled);
        buffer.writeBoolean(message.bypassOperators);
        // Layout per rule: id (at most 64 characters), type enum, expression (at most
        // MAX_EXPRESSION_LENGTH), enabled flag. decode uses the same limits.
        buffer.m_130130_(message.rules.size());
        for (ItemBanRule rule : message.rules) {
            buffer.m_130072_(rule.id, 64);
            buffer.m_130068_(rule.type);
            buffer.m_130072_(rule.expression, ItemBanConfig.MAX_EXPRESSION_LENGTH);
            buffer.writeBoolean(rule.enabled);
        }
    }

    public static ItemBanSyncPacket decode(FriendlyByteBuf buffer) {
        boolean open = buffer.readBoolean();
        boolean enabled = buffer.readBoolean();
        boolean bypass = buffer.readBoolean();
        int size = buffer.m_130242_();
        // The count is bounded before the list is allocated, so a negative value or one above
        // MAX_RULES fails decoding instead of sizing the ArrayList from it.
        if (size < 0 || size > ItemBanConfig.MAX_RULES) {
            throw new IllegalArgumentException("Invalid item ban rule count: " + size);
        }
        List<ItemBanRule> rules = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            ItemBanRule rule = new ItemBanRule();
            rule.id = buffer.m_130136_(64);
            rule.type = buffer.m_130066_(ItemBanRuleType.class);
            rule.expression = buffer.m_130136_(ItemBanConfig.MAX_EXPRESSION_LENGTH);
            rule.enabled = buffer.readBoolean();
            rules.add(rule);
        }
        return new ItemBanSyncPacket(open, enabled, bypass, rules);
    }

    public static void handle(ItemBanSyncPacket message, Supplier<NetworkEvent.Context> context) {
        // Registered for both sides, but the screen update only runs on the client, on the main
        // thread.
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ItemBanScreen.receive(message)));
        context.get().setPacketHandled(true);
    }

    public boolean openScreen() {
        return openScreen;
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean bypassOperators() {
        return bypassOperators;
    }

    /**
     * Each call maps every rule through ItemBanRule.copy into a list from Stream.toList, which is
     * unmodifiable. Changes made by the caller do not reach the packet's own rules.
     */
    public List<ItemBanRule> rules() {
        return rules.stream().map(ItemBanRule::copy).toList();
    }
}
