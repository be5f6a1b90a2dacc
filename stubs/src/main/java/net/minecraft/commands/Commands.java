// Stand-in for Minecraft 1.20.1's net.minecraft.commands.Commands (the host cannot be had here): only the members this mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** The server's command dispatcher; errors reach the source as failure messages. */
public class Commands {
    private static final Logger LOGGER = LogManager.getLogger();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** getDispatcher */
    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return dispatcher;
    }

    /** performPrefixedCommand: runs the line (a leading '/' is dropped) and returns its result, 0 on failure. */
    public int m_230957_(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getRawMessage()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int at = Math.min(e.getInput().length(), e.getCursor());
                source.m_81352_(Component.m_237113_((at > 10 ? "..." : "") + e.getInput().substring(Math.max(0, at - 10))
                        + "<--[HERE]"));
            }
            return 0;
        } catch (RuntimeException e) {
            LOGGER.error("Command exception: /{}", line, e);
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e));
            return 0;
        }
    }
}
