// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.ChatComponent (the host cannot be had here): chat lines added on the client.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<String> out;

    public ChatComponent(List<String> out) {
        this.out = out;
    }

    public void m_93785_(Component message) {
        out.add("chat: " + message.getString());
    }
}
