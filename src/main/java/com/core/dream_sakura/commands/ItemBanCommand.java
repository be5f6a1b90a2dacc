/*
 * Registers the admin-only itemban subcommand tree under a root node supplied by the caller, and
 * carries out each branch. Each branch turns its parsed arguments into calls on ItemBanConfig,
 * which holds the rules and the enabled and operator-bypass switches. After add, reload, enable
 * and bypass off, the branch then runs ItemBanEventHandler.scanAllPlayers(false). Handlers reply
 * with translation keys and return a Brigadier result: 1 for success, 0 for failure, or a count
 * for list and scan.
 */
package com.core.dream_sakura.commands;

import com.core.dream_sakura.itemban.ItemBanConfig;
import com.core.dream_sakura.itemban.ItemBanEventHandler;
import com.core.dream_sakura.itemban.ItemBanManager;
import com.core.dream_sakura.itemban.ItemBanRule;
import com.core.dream_sakura.itemban.ItemBanRuleType;
import com.core.dream_sakura.network.ItemBanSyncPacket;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds only static members, and the private constructor keeps it from being instantiated.
 */
public final class ItemBanCommand {
    private ItemBanCommand() { }

    /**
     * Builds the whole itemban node and adds it to base only as the last step. The hasAdminAccess
     * check sits on that node, so every subcommand below it needs it. Running itemban with no
     * subcommand does the same as itemban open. The remove branch suggests ids from a fresh
     * rulesSnapshot each time suggestions are asked for.
     */
    public static void attach(LiteralArgumentBuilder<CommandSourceStack> base) {
        var root = Commands.m_82127_("itemban")
            .requires(dream_sakuraCommands::hasAdminAccess)
            .executes(ctx -> open(ctx.getSource()))
            .then(Commands.m_82127_("open")
                .executes(ctx -> open(ctx.getSource())))
            .then(Commands.m_82127_("add")
                .then(Commands.m_82129_("type", StringArgumentType.word())
                    .suggests((ctx, builder) -> SharedSuggestionProvider.m_82967_(new String[] {
                        "item", "enchantment", "attribute", "nbt"
                    }, builder))
                    .then(Commands.m_82129_("expression", StringArgumentType.greedyString())
                        .suggests((ctx, builder) -> {
                            // Reads the type word that has already been parsed, so suggestions
                            // follow the chosen rule kind. The comparison ignores case, so ITEM
                            // gets the same item registry keys as item.
                            String type = StringArgumentType.getString(ctx, "type");
                            if ("item".equalsIgnoreCase(type)) {
                                return SharedSuggestionProvider.m_82926_(ForgeRegistries.ITEMS.getKeys(), builder);
                            }
                            if ("enchantment".equalsIgnoreCase(type)) {
                                return SharedSuggestionProvider.m_82926_(ForgeRegistries.ENCHANTMENTS.getKeys(), builder);
                            }
                            if ("attribute".equalsIgnoreCase(type)) {
                                return SharedSuggestionProvider.m_82926_(ForgeRegistries.ATTRIBUTES.getKeys(), builder);
                            }
                            // nbt and any unrecognised type word fall through to here and get no
                            // suggestions.
                            return builder.buildFuture();
                        })
                        .executes(ctx -> add(ctx.getSource(),
                            StringArgumentType.getString(ctx, "type"),
                            StringArgumentType.getString(ctx, "expression"))))))
            .then(Commands.m_82127_("remove")
                .then(Commands.m_82129_("id", StringArgumentType.word())
                    .suggests((ctx, builder) -> SharedSuggestionProvider.m_82981_(
                        ItemBanConfig.rulesSnapshot().stream().map(rule -> rule.id),
                        builder))
                    .executes(ctx -> remove(ctx.getSource(), StringArgumentType.getString(ctx, "id")))))
            .then(Commands.m_82127_("list")
                .executes(ctx -> list(ctx.getSource())))
            .then(Commands.m_82127_("scan")
                .executes(ctx -> scan(ctx.getSource())))
            .then(Commands.m_82127_("reload")
                .executes(ctx -> reload(ctx.getSource())))
            .then(Commands.m_82127_("enable")
                .executes(ctx -> setEnabled(ctx.getSource(), true)))
            .then(Commands.m_82127_("disable")
                .executes(ctx -> setEnabled(ctx.getSource(), false)))
            .then(Commands.m_82127_("bypass")
                .then(Commands.m_82127_("on")
                    .executes(ctx -> setBypass(ctx.getSource(), true)))
                .then(Commands.m_82127_("off")
                    .executes(ctx -> setBypass(ctx.getSource(), false))));

        base.then(root);
    }

    /**
     * A source that yields no player gets the player_only key and result 0, and no packet is sent.
     * Otherwise ItemBanSyncPacket is sent to that player with true, and the result is 1.
     */
    private static int open(CommandSourceStack source) {
        ServerPlayer player = source.m_230896_();
        if (player == null) {
            source.m_81352_(Component.m_237115_("command.dream_sakura.itemban.player_only"));
            return 0;
        }
        ItemBanSyncPacket.send(player, true);
        return 1;
    }

    /**
     * The checks run in order: the expression must be valid for the parsed type, then no rule may
     * already have the same type and expression, then ItemBanConfig.add runs. Each failure replies
     * with a key and returns 0 before anything is stored or scanned. add can still return null
     * after both checks pass, and that case also reports invalid_rule.
     */
    private static int add(CommandSourceStack source, String typeName, String expression) {
        ItemBanRuleType type = ItemBanRuleType.parse(typeName);
        if (!ItemBanManager.isValidExpression(type, expression)) {
            source.m_81352_(Component.m_237115_("command.dream_sakura.itemban.invalid_rule"));
            return 0;
        }
        if (ItemBanConfig.hasDefinition(type, expression)) {
            source.m_81352_(Component.m_237115_("command.dream_sakura.itemban.duplicate"));
            return 0;
        }
        ItemBanRule rule = ItemBanConfig.add(type, expression);
        if (rule == null) {
            source.m_81352_(Component.m_237115_("command.dream_sakura.itemban.invalid_rule"));
            return 0;
        }
        // Runs after the rule is stored, so the scan sees the new rule; the count the scan returns
        // is not used here.
        ItemBanEventHandler.scanAllPlayers(false);
        source.m_288197_(() -> Component.m_237110_("command.dream_sakura.itemban.added",
            rule.type.name(), rule.expression), true);
        return 1;
    }

    /**
     * When no rule matches the id, not_found is reported with the id and the result is 0. Unlike
     * add, no scan follows a removal.
     */
    private static int remove(CommandSourceStack source, String id) {
        boolean removed = ItemBanConfig.remove(id);
        if (!removed) {
            source.m_81352_(Component.m_237110_("command.dream_sakura.itemban.not_found", id));
            return 0;
        }
        source.m_288197_(() -> Component.m_237110_("command.dream_sakura.itemban.deleted", id), true);
        return 1;
    }

    /**
     * One list feeds the header count, the printed lines and the result, so with no rules only the
     * header prints and the result is 0. Each rule prints as state, id, type and expression, with
     * [ON] or [OFF] first depending on rule.enabled.
     */
    private static int list(CommandSourceStack source) {
        List<ItemBanRule> rules = ItemBanConfig.rulesSnapshot();
        source.m_288197_(() -> Component.m_237110_("command.dream_sakura.itemban.list", rules.size()), false);
        for (ItemBanRule rule : rules) {
            source.m_288197_(() -> Component.m_237113_(String.format("%s %s %s %s",
                rule.enabled ? "[ON]" : "[OFF]", rule.id, rule.type, rule.expression)), false);
        }
        return rules.size();
    }

    /**
     * Returns the number scanAllPlayers reports, and the same number goes into the scanned
     * message.
     */
    private static int scan(CommandSourceStack source) {
        int removed = ItemBanEventHandler.scanAllPlayers(false);
        source.m_288197_(() -> Component.m_237110_("command.dream_sakura.itemban.scanned", removed), true);
        return removed;
    }

    /**
     * Reloads the config before scanning, so the scan works against the reloaded rules.
     */
    private static int reload(CommandSourceStack source) {
        ItemBanConfig.reload();
        ItemBanEventHandler.scanAllPlayers(false);
        source.m_288197_(() -> Component.m_237115_("command.dream_sakura.itemban.reloaded"), true);
        return 1;
    }

    /**
     * Scans only when the ban is turned on; disabling just stores the switch.
     */
    private static int setEnabled(CommandSourceStack source, boolean enabled) {
        ItemBanConfig.setEnabled(enabled);
        if (enabled) {
            ItemBanEventHandler.scanAllPlayers(false);
        }
        source.m_288197_(() -> Component.m_237115_(enabled
            ? "command.dream_sakura.itemban.enabled"
            : "command.dream_sakura.itemban.disabled"), true);
        return 1;
    }

    /**
     * Scans only when bypass is turned off; turning it on just stores the switch.
     */
    private static int setBypass(CommandSourceStack source, boolean bypass) {
        ItemBanConfig.setBypassOperators(bypass);
        if (!bypass) {
            ItemBanEventHandler.scanAllPlayers(false);
        }
        source.m_288197_(() -> Component.m_237115_(bypass
            ? "command.dream_sakura.itemban.bypass_on"
            : "command.dream_sakura.itemban.bypass_off"), true);
        return 1;
    }
}
