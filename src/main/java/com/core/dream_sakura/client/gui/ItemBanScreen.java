/*
 * The screen holds no rules of its own: read copies the toggles and rule list from each
 * ItemBanSyncPacket, and m_7856_ rebuilds every widget from those fields. Buttons never edit the
 * rules locally; they send an ItemBanUpdatePacket, and the server's next sync arrives through
 * receive, which rereads the packet and rebuilds the open screen. Local choices (page, addType,
 * search, typed, pickFromInventory, nbtSource) live in fields, so they survive each rebuild and
 * sync. The add panel on the right is refilled by refreshResults on its own, without rebuilding
 * the rest of the screen.
 */
package com.core.dream_sakura.client.gui;

import com.core.dream_sakura.client.ui.ModernButton;
import com.core.dream_sakura.client.ui.ModernEditBox;
import com.core.dream_sakura.itemban.ItemBanConfig;
import com.core.dream_sakura.itemban.ItemBanRule;
import com.core.dream_sakura.itemban.ItemBanRuleType;
import com.core.dream_sakura.network.ItemBanSyncPacket;
import com.core.dream_sakura.network.ItemBanUpdatePacket;
import com.core.dream_sakura.network.PacketHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Admin screen of the item ban config. It shows the server's rules as the last sync sent them, and
 * every change goes to the server as an ItemBanUpdatePacket; the server's reply refreshes the screen.
 */
public class ItemBanScreen extends Screen {
    /**
     * ROWS rules per page, RESULTS entries at most in the add panel, and ROW_HEIGHT as the
     * vertical step for both lists.
     */
    private static final int ROWS = 6;
    private static final int RESULTS = 5;
    private static final int ROW_HEIGHT = 22;

    private boolean enabled;
    private boolean bypassOperators;
    /**
     * Replaced as a whole on every sync and read only by index, so the screen never alters the
     * list it was given.
     */
    private List<ItemBanRule> rules = List.of();
    /**
     * Zero-based page index; read and turnPage keep it within the last page.
     */
    private int page;
    private ItemBanRuleType addType = ItemBanRuleType.ITEM;
    /**
     * One search string serves catalog, inventory and NBT modes; it is cleared whenever the source
     * changes, so an old filter never hides the new list.
     */
    private String search = "";
    /**
     * Kept in a field so the typed expression survives rebuilds triggered by other buttons or by a
     * server sync.
     */
    private String typed = "";
    /**
     * While true the add panel lists inventory stacks instead of catalog entries; nbtSource, when
     * set, lists that stack's NBT entries.
     */
    private boolean pickFromInventory;
    private ItemStack nbtSource;
    private final List<AbstractWidget> resultWidgets = new ArrayList<>();

    /**
     * Private: instances come only from receive, which reads the first sync before any widget is
     * built.
     */
    private ItemBanScreen(ItemBanSyncPacket packet) {
        super(Component.m_237115_("screen.dream_sakura.itemban.title"));
        read(packet);
    }

    /**
     * With this screen already open, a sync only refreshes it, whatever openScreen says; with
     * another screen open or none, a new one opens only when the packet asks for it.
     */
    public static void receive(ItemBanSyncPacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91080_ instanceof ItemBanScreen screen) {
            screen.read(packet);
            screen.m_232761_();
        } else if (packet.openScreen()) {
            minecraft.m_91152_(new ItemBanScreen(packet));
        }
    }

    private void read(ItemBanSyncPacket packet) {
        enabled = packet.enabled();
        bypassOperators = packet.bypassOperators();
        rules = packet.rules();
        // Clamps the page after the rule count changes; 13 rules give a last page of (13 - 1) / 6
        // = 2, so page 5 becomes 2, and with no rules (0 - 1) / 6 truncates to 0.
        page = Math.max(0, Math.min(page, (rules.size() - 1) / ROWS));
    }

    @Override
    protected void m_7856_() {
        // The add panel takes the right half: with width 400, right is 206 and panelWidth is 184.
        int right = f_96543_ / 2 + 6;
        int panelWidth = f_96543_ / 2 - 16;
        // Each toggle sends the opposite of the last synced value, so its label only changes once
        // the server's reply rebuilds the screen.
        m_142416_(button(Component.m_237110_("screen.dream_sakura.itemban.enabled", onOff(enabled)),
                () -> send(ItemBanUpdatePacket.value(ItemBanUpdatePacket.Action.SET_ENABLED, !enabled)),
                10, 6, 100, enabled ? ModernButton.Variant.SUCCESS : ModernButton.Variant.DANGER));
        m_142416_(button(Component.m_237110_("screen.dream_sakura.itemban.bypass", onOff(bypassOperators)),
                () -> send(ItemBanUpdatePacket.value(ItemBanUpdatePacket.Action.SET_BYPASS, !bypassOperators)),
                114, 6, 100, bypassOperators ? ModernButton.Variant.WARNING : ModernButton.Variant.DEFAULT));
        m_142416_(button(Component.m_237115_("screen.dream_sakura.itemban.reload"),
                () -> send(ItemBanUpdatePacket.action(ItemBanUpdatePacket.Action.RELOAD)), 218, 6, 60, ModernButton.Variant.DEFAULT));
        m_142416_(button(Component.m_237115_("screen.dream_sakura.itemban.scan"),
                () -> send(ItemBanUpdatePacket.action(ItemBanUpdatePacket.Action.SCAN)), 282, 6, 60, ModernButton.Variant.PRIMARY));

        // Rule buttons are made only for the current page; page 1 covers indices 6 to 11.
        int first = page * ROWS;
        for (int index = first; index < Math.min(rules.size(), first + ROWS); index++) {
            ItemBanRule rule = rules.get(index);
            int y = 44 + (index - first) * ROW_HEIGHT;
            // One-based number, matching the "N." prefix that render draws for the same row.
            String number = Integer.toString(index + 1);
            // The lambdas capture rule.id, so toggle and remove name the rule by id rather than by
            // its position in the list.
            m_142416_(button(Component.m_237110_(rule.enabled ? "screen.dream_sakura.itemban.disable" : "screen.dream_sakura.itemban.enable", number),
                    () -> send(ItemBanUpdatePacket.rule(ItemBanUpdatePacket.Action.TOGGLE, rule.id)),
                    right - 118, y, 56, rule.enabled ? ModernButton.Variant.SUCCESS : ModernButton.Variant.DEFAULT));
            m_142416_(button(Component.m_237110_("screen.dream_sakura.itemban.remove", number),
                    () -> send(ItemBanUpdatePacket.rule(ItemBanUpdatePacket.Action.REMOVE, rule.id)),
                    right - 60, y, 56, ModernButton.Variant.DANGER));
        }
        // Paging buttons appear only when the rules need more than one page, placed under the last
        // row at 44 + 6 * 22 = 176.
        if (rules.size() > ROWS) {
            int pageY = 44 + ROWS * ROW_HEIGHT;
            m_142416_(button(Component.m_237113_("<"), () -> turnPage(-1), 10, pageY, 24, ModernButton.Variant.DEFAULT));
            m_142416_(button(Component.m_237113_(">"), () -> turnPage(1), 38, pageY, 24, ModernButton.Variant.DEFAULT));
        }

        m_142416_(button(Component.m_237110_("screen.dream_sakura.itemban.type", addType.name()), () -> {
            // Steps to the next rule type by ordinal, wrapping from the last to the first; the
            // rebuild lets the catalog list follow the new type.
            addType = ItemBanRuleType.values()[(addType.ordinal() + 1) % ItemBanRuleType.values().length];
            m_232761_();
        }, right, 30, 120, ModernButton.Variant.PRIMARY));
        // Switching between catalog and inventory also drops any picked NBT stack and the search,
        // so each mode starts unfiltered.
        m_142416_(button(Component.m_237115_(pickFromInventory ? "screen.dream_sakura.itemban.catalog" : "screen.dream_sakura.itemban.inventory"), () -> {
            pickFromInventory = !pickFromInventory;
            nbtSource = null;
            search = "";
            m_232761_();
        }, right + 124, 30, panelWidth - 124, ModernButton.Variant.DEFAULT));
        ModernEditBox searchBox = new ModernEditBox(f_96547_, right, 54, panelWidth, 20, Component.m_237115_("screen.dream_sakura.itemban.search"));
        searchBox.m_94144_(search);
        // Typing refreshes only the result widgets; the search box and other widgets stay as they
        // are.
        searchBox.m_94151_(value -> {
            search = value;
            refreshResults();
        });
        m_142416_(searchBox);
        ModernEditBox typedBox = new ModernEditBox(f_96547_, right, f_96544_ - 28, panelWidth - 64, 20, Component.m_237115_("screen.dream_sakura.itemban.expression"));
        // Caps typed expressions at the config's maximum length.
        typedBox.m_94199_(ItemBanConfig.MAX_EXPRESSION_LENGTH);
        typedBox.m_94144_(typed);
        // Only stores the text; the add button reads typed when pressed.
        typedBox.m_94151_(value -> typed = value);
        m_142416_(typedBox);
        // Sends addType and typed exactly as entered; nothing here checks the expression.
        m_142416_(button(Component.m_237115_("screen.dream_sakura.itemban.add"),
                () -> send(ItemBanUpdatePacket.add(addType, typed)), right + panelWidth - 60, f_96544_ - 28, 60, ModernButton.Variant.SUCCESS));
        // Results are built last, after the fields they read have been restored.
        refreshResults();
    }

    /**
     * Replaces the add panel's list: catalog entries, inventory stacks by name, or the NBT entries
     * of the picked stack by path, each matching the search.
     */
    private void refreshResults() {
        // Removes the previous result buttons from the screen before new ones are made; without
        // this each refresh would stack more buttons.
        resultWidgets.forEach(this::m_169411_);
        resultWidgets.clear();
        // The lowercased query filters inventory names and NBT paths here; the catalog receives
        // the raw search and does its own matching.
        String query = search.trim().toLowerCase(Locale.ROOT);
        int right = f_96543_ / 2 + 6;
        int width = f_96543_ / 2 - 16;
        int y = 78;
        if (!pickFromInventory) {
            // At most RESULTS buttons, placed at y 78, 100, 122 and so on.
            for (ItemBanCatalog.Entry entry : ItemBanCatalog.entries(addType, search).stream().limit(RESULTS).toList()) {
                addResult(button(Component.m_237110_("screen.dream_sakura.itemban.add_entry", entry.name()),
                        () -> send(ItemBanUpdatePacket.add(entry.type(), entry.expression())), right, y, width, ModernButton.Variant.DEFAULT));
                y += ROW_HEIGHT;
            }
        } else if (nbtSource == null) {
            for (ItemBanCatalog.InventoryEntry entry : ItemBanCatalog.inventoryEntries().stream()
                    .filter(entry -> !entry.stack().m_41619_() && entry.stack().m_41786_().getString().toLowerCase(Locale.ROOT).contains(query))
                    .limit(RESULTS).toList()) {
                // The item id is resolved while the list is built and captured, so the button
                // sends that id even if the inventory changes later.
                String itemId = String.valueOf(ForgeRegistries.ITEMS.getKey(entry.stack().m_41720_()));
                // Narrowed by 50 to leave room for the 46-wide NBT button in the same row.
                addResult(button(Component.m_237110_("screen.dream_sakura.itemban.add_entry", entry.stack().m_41786_()),
                        () -> send(ItemBanUpdatePacket.add(ItemBanRuleType.ITEM, itemId)), right, y, width - 50, ModernButton.Variant.DEFAULT));
                // The NBT button appears only for stacks whose m_41783_ is non-null.
                if (entry.stack().m_41783_() != null) {
                    addResult(button(Component.m_237110_("screen.dream_sakura.itemban.nbt", entry.slot()), () -> {
                        // Picking a stack clears the search and rebuilds, which sends the next
                        // refresh into the NBT branch.
                        nbtSource = entry.stack();
                        search = "";
                        m_232761_();
                    }, right + width - 46, y, 46, ModernButton.Variant.WARNING));
                }
                y += ROW_HEIGHT;
            }
        } else {
            // NBT entries are filtered by path, and each button adds an NBT rule with the entry's
            // exact expression.
            for (ItemBanCatalog.NbtEntry entry : ItemBanCatalog.nbtEntries(nbtSource).stream()
                    .filter(entry -> entry.path().toLowerCase(Locale.ROOT).contains(query)).limit(RESULTS).toList()) {
                addResult(button(Component.m_237113_(entry.path() + " = " + entry.value()),
                        () -> send(ItemBanUpdatePacket.add(ItemBanRuleType.NBT, entry.exactExpression())), right, y, width, ModernButton.Variant.DEFAULT));
                y += ROW_HEIGHT;
            }
        }
    }

    /**
     * Adds the widget to the screen and tracks it, so the next refreshResults can remove it.
     */
    private void addResult(AbstractWidget widget) {
        resultWidgets.add(m_142416_(widget));
    }

    private void turnPage(int delta) {
        // Same clamp as read, so paging past either end stays on the first or last page.
        page = Math.max(0, Math.min(page + delta, (rules.size() - 1) / ROWS));
        m_232761_();
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(guiGraphics);
        // The title is drawn at y 32, just above the first rule row.
        guiGraphics.m_280430_(f_96547_, f_96539_, 10, 32, 0xFFFFFFFF);
        int first = page * ROWS;
        for (int index = first; index < Math.min(rules.size(), first + ROWS); index++) {
            ItemBanRule rule = rules.get(index);
            // ruleName may be null; the row then shows the bare expression instead of "name
            // (expression)".
            Component name = ItemBanCatalog.ruleName(rule);
            String text = (index + 1) + ". " + (name != null ? name.getString() + " (" + rule.expression + ")" : rule.expression) + " [" + rule.type + "]";
            // Text sits 6 below its buttons (50 versus 44) and is cut to width / 2 - 130, ending 8
            // pixels before the toggle button at right - 118 = width / 2 - 112.
            guiGraphics.m_280488_(f_96547_, f_96547_.m_92834_(text, f_96543_ / 2 - 130), 10, 50 + (index - first) * ROW_HEIGHT,
                    rule.enabled ? 0xFFF4F5F8 : 0xFF737986);
        }
        if (rules.isEmpty()) {
            guiGraphics.m_280430_(f_96547_, Component.m_237115_("screen.dream_sakura.itemban.empty"), 10, 50, 0xFF737986);
        }
        // Widgets are drawn after the rule text, so they appear above it.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private static void send(ItemBanUpdatePacket packet) {
        PacketHandler.INSTANCE.sendToServer(packet);
    }

    private static Component onOff(boolean value) {
        return Component.m_237115_(value ? "screen.dream_sakura.itemban.on" : "screen.dream_sakura.itemban.off");
    }

    private static ModernButton button(Component message, Runnable action, int x, int y, int width, ModernButton.Variant variant) {
        // Every button is 20 high; the Runnable is wrapped so callers need not take the pressed
        // Button.
        return ModernButton.create(message, (Button pressed) -> action.run()).bounds(x, y, width, 20).variant(variant).build();
    }
}
