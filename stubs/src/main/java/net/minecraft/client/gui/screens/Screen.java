// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.Screen (the host cannot be had here): a titled set of widgets that gets input and draws; only the members this mod calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * Imitates a screen: each added widget goes into one list for input and one for drawing, a click
 * focuses the first child that takes it, and typed characters go to the focused child.
 */
public abstract class Screen implements Renderable, GuiEventListener {
    protected final Component f_96539_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component m_96636_() {
        return f_96539_;
    }

    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_232761_();
    }

    protected void m_7856_() {
    }

    protected void m_232761_() {
        m_169413_();
        m_7856_();
    }

    public boolean m_7043_() {
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(renderables)) {
            renderable.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    /**
     * Always draws the dark gradient over the whole screen, unlike vanilla, which draws the dirt
     * background when no level is loaded.
     */
    public void m_280273_(GuiGraphics guiGraphics) {
        guiGraphics.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
    }

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected void m_169411_(GuiEventListener listener) {
        children.remove(listener);
        renderables.remove(listener);
        if (focused == listener) {
            m_7522_(null);
        }
    }

    protected void m_169413_() {
        children.clear();
        renderables.clear();
        focused = null;
    }

    public List<? extends GuiEventListener> m_6702_() {
        return Collections.unmodifiableList(children);
    }

    public void m_7522_(GuiEventListener listener) {
        if (focused != null && focused != listener) {
            focused.m_93692_(false);
        }
        focused = listener;
        if (listener != null) {
            listener.m_93692_(true);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                m_7522_(child);
                return true;
            }
        }
        m_7522_(null);
        return false;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        return focused != null && focused.m_5534_(codePoint, modifiers);
    }

    @Override
    public void m_93692_(boolean focused) {
    }

    @Override
    public boolean m_93696_() {
        return true;
    }
}
