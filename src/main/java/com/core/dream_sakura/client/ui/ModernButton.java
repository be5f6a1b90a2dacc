/*
 * A Button subclass that draws its own rounded panel, with colors chosen by a variant and the
 * enabled flag f_93623_, and animated by hover easing, a click pulse and an overall fade.
 * Instances come only from create(...).build(), because the constructor is private. Each call to
 * m_87963_ first advances the shared animation fields, then blends the hover and pulse colors, and
 * finally scales every alpha by visualAlpha before drawing. m_5716_ restarts the pulse, and
 * setVisualAlpha sets the fade that the next draw applies.
 */
package com.core.dream_sakura.client.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public final class ModernButton extends Button {

    /**
     * Picks the color pair for the button. SELECTED is the one variant whose colors and bright
     * text stay in use while f_93623_ is false.
     */
    public enum Variant {
        DEFAULT,
        PRIMARY,
        SUCCESS,
        WARNING,
        DANGER,
        SELECTED
    }

    private final Variant variant;
    /**
     * Eased from 0 toward 1 while hovered and back toward 0 when not, and used as the blend weight
     * between the normal and hovered colors.
     */
    private float hoverAmount;
    /**
     * Set to 1 by m_5716_ and multiplied down on each draw; it whitens the colors and drives the
     * inner glow.
     */
    private float clickPulse;
    /**
     * Kept in 0..1 by setVisualAlpha and multiplied into the alpha byte of every color drawn.
     */
    private float visualAlpha = 1.0f;

    private ModernButton(int x, int y, int width, int height, Component message, OnPress onPress, Variant variant) {
        super(x, y, width, height, message, onPress, f_252438_);
        this.variant = variant;
    }

    public static Builder create(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /**
     * Linearly interpolates each ARGB channel with the weight clamped to 0..1. The alpha byte uses
     * an unsigned shift so that 0xFF.. colors give 255 rather than a negative value. For example,
     * blend(0xFF000000, 0xFFFFFFFF, 0.5) rounds 127.5 to 128 in each color channel and returns
     * 0xFF808080.
     */
    private static int blend(int from, int to, float alpha) {
        float value = Math.max(0.0f, Math.min(1.0f, alpha));
        int a = Math.round((from >>> 24) + (((to >>> 24) - (from >>> 24)) * value));
        int r = Math.round(((from >> 16) & 255) + ((((to >> 16) & 255) - ((from >> 16) & 255)) * value));
        int g = Math.round(((from >> 8) & 255) + ((((to >> 8) & 255) - ((from >> 8) & 255)) * value));
        int b = Math.round((from & 255) + (((to & 255) - (from & 255)) * value));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    @Override
    protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // A nearly invisible button returns before the easing steps, so hoverAmount and clickPulse
        // stay frozen while it is hidden.
        if (visualAlpha <= 0.01f) {
            return;
        }

        boolean hovered = m_198029_();
        float target = hovered ? 1.0f : 0.0f;
        // Closes 28% of the remaining gap on each draw call, so the speed follows how often the
        // button is drawn. Starting from 0 while hovered, the values run 0.28, then 0.48, then
        // 0.63.
        hoverAmount += (target - hoverAmount) * 0.28f;
        // The pulse decays by 22% per draw and snaps to 0 below 0.01. From 1 this takes 19 draws,
        // because 0.78^19 ≈ 0.009.
        clickPulse *= 0.78f;
        if (clickPulse < 0.01f) {
            clickPulse = 0.0f;
        }

        // Hover picks a point between the idle and hovered colors, and the pulse then adds up to
        // 10% white to the background and up to 42% white to the border.
        int background = blend(backgroundColor(false), backgroundColor(true), hoverAmount);
        background = blend(background, 0xFFFFFFFF, clickPulse * 0.10f);

        int border = blend(borderColor(false), borderColor(true), hoverAmount);
        border = blend(border, 0xFFFFFFFF, clickPulse * 0.42f);

        // The fade is applied last, so hover and pulse blending work on full-alpha colors.
        background = withAlpha(background);
        border = withAlpha(border);
        int text = withAlpha(textColor());

        RoundedPanelRenderer.render(guiGraphics, m_252754_(), m_252907_(), m_5711_(), m_93694_(), 5.0f, 1.0f, background, border);
        if (clickPulse > 0.01f) {
            // Both endpoints share the RGB 68D8E8, so only the alpha moves. On the first draw
            // after a click the pulse is 0.78, which gives a weight of 0.273 and an alpha of
            // round(128 × 0.273) = 35, before withAlpha scales it.
            int glow = withAlpha(blend(0x68D8E8, 0x8068D8E8, clickPulse * 0.35f));
            // The glow panel is inset by 1 pixel on every side and uses a radius of 4 instead of
            // 5, so it sits inside the outer border.
            RoundedPanelRenderer.render(guiGraphics, m_252754_() + 1, m_252907_() + 1, m_5711_() - 2, m_93694_() - 2, 4.0f, 1.0f, 0, glow);
        }
        m_280372_(guiGraphics, Minecraft.m_91087_().f_91062_, 6, text);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // The pulse is set to full before delegating. The next draw decays it to 0.78 before it is
        // used.
        clickPulse = 1.0f;
        super.m_5716_(mouseX, mouseY);
    }

    public void setVisualAlpha(float alpha) {
        this.visualAlpha = Math.max(0.0f, Math.min(1.0f, alpha));
        // f_93624_ uses the same 0.01 threshold as the early return in m_87963_, so a fully faded
        // button is also switched off through that flag.
        this.f_93624_ = this.visualAlpha > 0.01f;
    }

    /**
     * SELECTED is tested before f_93623_ so that a selected button keeps its highlight. Every
     * other variant, when f_93623_ is false, returns one translucent color whatever the value of
     * hovered.
     */
    private int backgroundColor(boolean hovered) {
        if (variant == Variant.SELECTED) {
            return hovered ? 0xFF57384F : 0xFF432D40;
        }
        if (!this.f_93623_) {
            return 0xCC1A1D24;
        }
        return switch (variant) {
            case PRIMARY -> hovered ? 0xFFE15396 : 0xFFC63F82;
            case SUCCESS -> hovered ? 0xFF347E59 : 0xFF286847;
            case WARNING -> hovered ? 0xFF7D692C : 0xFF625324;
            case DANGER -> hovered ? 0xFF9D3F4B : 0xFF79313C;
            case SELECTED -> 0xFF432D40;
            case DEFAULT -> hovered ? 0xFF343B49 : 0xFF252A35;
        };
    }

    /**
     * Mirrors backgroundColor: with f_93623_ false, every variant except SELECTED uses one fixed
     * border color.
     */
    private int borderColor(boolean hovered) {
        if (!this.f_93623_ && variant != Variant.SELECTED) {
            return 0xFF303540;
        }
        return switch (variant) {
            case PRIMARY -> hovered ? 0xFFFF8FC4 : 0xFFFF69B4;
            case SUCCESS -> hovered ? 0xFF82E5A8 : 0xFF64D98B;
            case WARNING -> hovered ? 0xFFFFE487 : 0xFFFFD54A;
            case DANGER -> hovered ? 0xFFFF8791 : 0xFFFF626F;
            case SELECTED -> hovered ? 0xFFFF8FC4 : 0xFFFF69B4;
            case DEFAULT -> hovered ? 0xFF68D8E8 : 0xFF414958;
        };
    }

    private int textColor() {
        return (this.f_93623_ || variant == Variant.SELECTED) ? 0xFFF4F5F8 : 0xFF737986;
    }

    /**
     * Scales only the alpha byte. For example, 0xCC (204) at visualAlpha 0.5 becomes 102.
     */
    private int withAlpha(int color) {
        int alpha = Math.round((color >>> 24) * visualAlpha);
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /**
     * The defaults are x and y of 0, a 150×20 size and DEFAULT. bounds replaces all four values at
     * once, and build can be called repeatedly to make separate buttons that share the message and
     * the OnPress.
     */
    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;
        private Variant variant = Variant.DEFAULT;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder variant(Variant variant) {
            // A null variant falls back to DEFAULT, so build never passes null to the color
            // switches.
            this.variant = variant == null ? Variant.DEFAULT : variant;
            return this;
        }

        public ModernButton build() {
            return new ModernButton(x, y, width, height, message, onPress, variant);
        }
    }
}
