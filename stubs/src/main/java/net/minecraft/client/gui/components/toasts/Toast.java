// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.toasts.Toast (the host cannot be had here): a popup that draws itself.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;

public interface Toast {
    void m_7172_(GuiGraphics guiGraphics, ToastComponent toastComponent, long timeSinceLastVisible);
}
