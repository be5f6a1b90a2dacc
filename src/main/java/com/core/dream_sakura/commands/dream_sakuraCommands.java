package com.core.dream_sakura.commands;

import com.core.dream_sakura.region.RegionService;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The /dream_sakura root. Each command class attaches its own branch to it.
 */
public class dream_sakuraCommands {
    private static final String SKIN_KEY = "Skin";

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        LiteralArgumentBuilder<CommandSourceStack> base = Commands.m_82127_("dream_sakura");
        ItemBanCommand.attach(base);
        BeamCommand.attach(base);
        DebugCommand.attach(base);
        EffectCommand.attach(base);
        ParticleCommand.attach(base);
        MakeoverCommand.attach(base);
        event.getDispatcher().register(base);
    }

    /**
     * Permission level 4, or a player who is a server administrator by RegionService's rule.
     */
    public static boolean hasAdminAccess(CommandSourceStack source) {
        ServerPlayer player = source.m_230896_();
        return source.m_6761_(4) || player != null && RegionService.isServerAdministrator(player);
    }

    /**
     * Stores the skin id in the tag of the main-hand item.
     */
    public static int performHuanpi(CommandSourceStack source, String id) {
        ItemStack stack = mainHandItem(source);
        if (stack == null) return 0;
        stack.m_41784_().m_128359_(SKIN_KEY, id);
        source.m_288197_(() -> Component.m_237110_("command.dream_sakura.makeover.success", stack.m_41786_(), id), true);
        return 1;
    }

    /**
     * Removes the skin id from the main-hand item.
     */
    public static int performRestore(CommandSourceStack source) {
        ItemStack stack = mainHandItem(source);
        if (stack == null) return 0;
        stack.m_41749_(SKIN_KEY);
        source.m_288197_(() -> Component.m_237110_("command.dream_sakura.makeover.restored", stack.m_41786_()), true);
        return 1;
    }

    /**
     * The executing player's main-hand stack, or null after an error message when there is no
     * player or the hand is empty.
     */
    private static ItemStack mainHandItem(CommandSourceStack source) {
        ServerPlayer player = source.m_230896_();
        if (player == null) {
            source.m_81352_(Component.m_237115_("command.dream_sakura.makeover.no_player"));
            return null;
        }
        ItemStack stack = player.m_21205_();
        if (stack.m_41619_()) {
            source.m_81352_(Component.m_237115_("command.dream_sakura.makeover.empty_hand"));
            return null;
        }
        return stack;
    }
}
