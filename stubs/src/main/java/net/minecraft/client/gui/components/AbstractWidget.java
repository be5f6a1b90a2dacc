// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.AbstractWidget (the host cannot be had here): a positioned, clickable screen element; only the members this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * Where the real widget plays a click sound after a left click inside it, this one only runs the
 * click handler.
 */
public abstract class AbstractWidget implements Renderable, GuiEventListener {
    protected int f_93618_;
    protected int f_93619_;
    private int x;
    private int y;
    private Component message;
    protected boolean f_93622_;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) {
            return;
        }
        f_93622_ = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
        m_87963_(guiGraphics, mouseX, mouseY, partialTick);
    }

    protected abstract void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick);

    /** Draws the message centred in the widget, inset by the margin on both sides. */
    protected void m_280372_(GuiGraphics guiGraphics, Font font, int margin, int color) {
        int left = x + margin;
        int right = x + f_93618_ - margin;
        int textWidth = font.m_92852_(message);
        // Text wider than the space starts at the left inset and is drawn in full, where the real
        // widget scrolls and clips it.
        int textX = textWidth > right - left ? left : (left + right - textWidth) / 2;
        guiGraphics.m_280430_(font, message, textX, (y + y + f_93619_ - 9) / 2 + 1, color);
    }

    public void m_5716_(double mouseX, double mouseY) {
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_) {
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    public boolean m_274382_() {
        return f_93622_;
    }

    public boolean m_198029_() {
        return f_93622_ || focused;
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean m_93696_() {
        return focused;
    }

    public int m_252754_() {
        return x;
    }

    public int m_252907_() {
        return y;
    }

    public int m_5711_() {
        return f_93618_;
    }

    public int m_93694_() {
        return f_93619_;
    }

    public Component m_6035_() {
        return message;
    }
}
