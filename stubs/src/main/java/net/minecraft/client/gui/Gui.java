// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.Gui (the host cannot be had here): the in-game overlay's action bar and chat, kept as lines the host prints.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

public class Gui {
    private final List<String> unprinted = new ArrayList<>();
    private final ChatComponent chat = new ChatComponent(unprinted);

    public void m_93063_(Component message, boolean animateColor) {
        unprinted.add("actionbar: " + message.getString());
    }

    public ChatComponent m_93076_() {
        return chat;
    }

    /** Host: the action bar and chat lines shown since the last call. */
    public List<String> drainNew() {
        List<String> lines = List.copyOf(unprinted);
        unprinted.clear();
        return lines;
    }
}
