// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.events.GuiEventListener (the host cannot be had here): mouse, key and focus input of a screen element.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    default boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    default boolean m_5534_(char codePoint, int modifiers) {
        return false;
    }

    void m_93692_(boolean focused);

    boolean m_93696_();
}
