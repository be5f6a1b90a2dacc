/*
 * Sends one item ban command from a client to the server. The static factories fill the fields an
 * action does not use with defaults. encode and decode keep the field order fixed. handle runs on
 * the server thread: it checks the sender, applies the action to ItemBanConfig, rescans all
 * players when the change can ban more items, and then sends the sender a fresh ItemBanSyncPacket.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.itemban.ItemBanConfig;
import com.core.dream_sakura.itemban.ItemBanEventHandler;
import com.core.dream_sakura.itemban.ItemBanManager;
import com.core.dream_sakura.itemban.ItemBanRuleType;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ItemBanUpdatePacket {
    private final Action action;
    private final String id;
    private final ItemBanRuleType type;
    private final String expression;
    private final boolean value;

    public ItemBanUpdatePacket(Action action, String id, ItemBanRuleType type, String expression,
                               boolean value) {
        this.action = action;
        // Null id, type and expression are replaced with "", ITEM and "", so encode never writes a
        // null field.
        this.id = id == null ? "" : id;
        this.type = type == null ? ItemBanRuleType.ITEM : type;
        this.expression = expression == null ? "" : expression;
        this.value = value;
    }

    public static ItemBanUpdatePacket add(ItemBanRuleType type, String expression) {
        return new ItemBanUpdatePacket(Action.ADD, "", type, expression, true);
    }

    public static ItemBanUpdatePacket rule(Action action, String id) {
        return new ItemBanUpdatePacket(action, id, ItemBanRuleType.ITEM, "", false);
    }

    public static ItemBanUpdatePacket value(Action action, boolean value) {
        return new ItemBanUpdatePacket(action, "", ItemBanRuleType.ITEM, "", value);
    }

    public static ItemBanUpdatePacket action(Action action) {
        return new ItemBanUpdatePacket(action, "", ItemBanRuleType.ITEM, "", false);
    }

    public static void encode(ItemBanUpdatePacket message, FriendlyByteBuf buffer) {
        buffer.m_130068_(message.action);
        buffer.m_130072_(message.id, 64);
        buffer.m_130068_(message.type);
        buffer.m_130072_(message.expression, ItemBanConfig.MAX_EXPRESSION_LENGTH);
        buffer.writeBoolean(message.value);
    }

    public static ItemBanUpdatePacket decode(FriendlyByteBuf buffer) {
        // Java evaluates arguments left to right, so the reads happen in the same order encode
        // wrote the fields.
        return new ItemBanUpdatePacket(buffer.m_130066_(Action.class), buffer.m_130136_(64),
                buffer.m_130066_(ItemBanRuleType.class),
                buffer.m_130136_(ItemBanConfig.MAX_EXPRESSION_LENGTH), buffer.readBoolean());
    }

    public static void handle(ItemBanUpdatePacket message, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            // Commands from a missing sender, or from one that fails the m_20310_(4) check, are
            // dropped without applying a change and without sending a reply.
            if (player == null || !player.m_20310_(4)) {
                return;
            }
            boolean scanAfterUpdate = false;
            switch (message.action) {
                case ADD -> {
                    // An invalid expression is never added. The rescan runs only when
                    // ItemBanConfig.add returns a non-null result.
                    if (ItemBanManager.isValidExpression(message.type, message.expression)) {
                        scanAfterUpdate = ItemBanConfig.add(message.type, message.expression) != null;
                    }
                }
                // Removing a rule cannot ban anything new, so no rescan follows.
                case REMOVE -> ItemBanConfig.remove(message.id);
                case TOGGLE -> scanAfterUpdate = ItemBanConfig.toggle(message.id);
                case SET_ENABLED -> {
                    ItemBanConfig.setEnabled(message.value);
                    scanAfterUpdate = message.value;
                }
                case SET_BYPASS -> {
                    ItemBanConfig.setBypassOperators(message.value);
                    // Rescans only when bypass is turned off, because that is when operators
                    // become subject to the rules.
                    scanAfterUpdate = !message.value;
                }
                case RELOAD -> {
                    ItemBanConfig.reload();
                    scanAfterUpdate = true;
                }
                // SCAN scans directly and leaves scanAfterUpdate false, so the players are scanned
                // only once.
                case SCAN -> ItemBanEventHandler.scanAllPlayers(false);
            }
            if (scanAfterUpdate) {
                ItemBanEventHandler.scanAllPlayers(false);
            }
            // The sender gets a fresh snapshot after every accepted command, including a rejected
            // ADD, with openScreen false so an open screen updates without being reopened.
            ItemBanSyncPacket.send(player, false);
        });
        context.get().setPacketHandled(true);
    }

    public enum Action {
        ADD, REMOVE, TOGGLE, SET_ENABLED, SET_BYPASS, RELOAD, SCAN
    }
}
