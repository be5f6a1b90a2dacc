// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.toasts.SystemToast (the host cannot be had here): a toast with a title and a message line.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class SystemToast implements Toast {
    private final SystemToastIds id;
    private final Component title;
    private final Component message;

    public SystemToast(SystemToastIds id, Component title, Component message) {
        this.id = id;
        this.title = title;
        this.message = message;
    }

    @Override
    public Visibility m_7172_(GuiGraphics guiGraphics, ToastComponent toastComponent, long timeSinceLastVisible) {
        guiGraphics.m_280509_(0, 0, m_7828_(), m_94899_(), 0xFF202020);
        guiGraphics.m_280614_(toastComponent.m_94929_().f_91062_, title, 18, 7, 0xFFFFFF00, false);
        if (message != null) {
            guiGraphics.m_280614_(toastComponent.m_94929_().f_91062_, message, 18, 18, 0xFFFFFFFF, false);
        }
        return timeSinceLastVisible >= id.displayTime ? Visibility.HIDE : Visibility.SHOW;
    }

    public enum SystemToastIds {
        TUTORIAL_HINT(5000L),
        NARRATOR_TOGGLE(5000L),
        WORLD_BACKUP(5000L),
        PERIODIC_NOTIFICATION(5000L);

        final long displayTime;

        SystemToastIds(long displayTime) {
            this.displayTime = displayTime;
        }
    }
}
