// Stand-in for Minecraft 1.20.1's net.minecraft.commands.CommandSource (the host cannot be had here): only the members this mod calls.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Where a command's feedback goes (a player's chat, the console). */
@FunctionalInterface
public interface CommandSource {
    /** sendSystemMessage */
    void m_213846_(Component message);
}
