// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.Button (the host cannot be had here): a widget that runs its OnPress when clicked; only the members this mod calls.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Draws a flat filled rectangle in place of the real button texture, and drops the narration
 * argument.
 */
public class Button extends AbstractWidget {
    protected static final CreateNarration f_252438_ = Supplier::get;

    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration createNarration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        onPress.m_93750_(this);
    }

    @Override
    protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, m_198029_() ? 0xFF8080A0 : 0xFF606060);
        m_280372_(guiGraphics, Minecraft.m_91087_().f_91062_, 2, f_93623_ ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    public interface OnPress {
        void m_93750_(Button button);
    }

    public interface CreateNarration {
        MutableComponent m_253229_(Supplier<MutableComponent> defaultNarration);
    }
}
