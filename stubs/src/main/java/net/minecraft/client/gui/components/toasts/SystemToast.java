// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.toasts.SystemToast (the host cannot be had here): a toast with a title and a message line.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class SystemToast implements Toast {
    private final Component title;
    private final Component message;

    public SystemToast(SystemToastIds id, Component title, Component message) {
        this.title = title;
        this.message = message;
    }

    @Override
    public void m_7172_(GuiGraphics guiGraphics, ToastComponent toastComponent, long timeSinceLastVisible) {
        guiGraphics.m_280614_(toastComponent.m_94929_().f_91062_, title, 18, 7, 0xFFFFFF00, false);
        if (message != null) {
            guiGraphics.m_280614_(toastComponent.m_94929_().f_91062_, message, 18, 18, 0xFFFFFFFF, false);
        }
    }

    public enum SystemToastIds {
        PERIODIC_NOTIFICATION
    }
}
