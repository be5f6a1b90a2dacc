// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.toasts.ToastComponent (the host cannot be had here): the toasts added; the host prints what each one draws.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;

public class ToastComponent {
    private final Minecraft minecraft;
    private final List<Toast> unprinted = new ArrayList<>();

    public ToastComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void m_94922_(Toast toast) {
        unprinted.add(toast);
    }

    public Minecraft m_94929_() {
        return minecraft;
    }

    /** Host: the text each toast added since the last call draws, one line per toast. */
    public List<String> drainNew() {
        List<String> lines = new ArrayList<>();
        for (Toast toast : unprinted) {
            MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
            toast.m_7172_(new GuiGraphics(minecraft, buffers), this, 0L);
            lines.add("toast: " + String.join(" | ", buffers.texts()));
        }
        unprinted.clear();
        return lines;
    }
}
