/*
 * Mixin into GuiGraphics that reports the on-screen box of every drawn string to
 * ScreenTextBoundsTracker. Injections at the start of the String and FormattedCharSequence draw
 * methods measure the text's width and read the font's line height. A shared helper then moves the
 * draw origin through the current pose before recording it.
 */
package com.core.dream_sakura.mixin.client;

import com.core.dream_sakura.client.ScreenTextBoundsTracker;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Feeds ScreenTextBoundsTracker with the box of every string drawn through GuiGraphics.
 */
@Mixin(GuiGraphics.class)
public abstract class GuiGraphicsTextBoundsMixin {

    /**
     * Runs at HEAD, before the text is drawn, so the box is recorded even if the draw returns
     * early.
     */
    @Inject(method = "m_280056_(Lnet/minecraft/client/gui/Font;Ljava/lang/String;IIIZ)I", at = @At("HEAD"))
    private void dreamSakura$recordString(Font font, String text, int x, int y, int color, boolean shadow, CallbackInfoReturnable<Integer> cir) {
        // A null string is skipped because it cannot be measured.
        if (text != null) dreamSakura$record(x, y, font.m_92895_(text), font.f_92710_);
    }

    @Inject(method = "m_280649_(Lnet/minecraft/client/gui/Font;Lnet/minecraft/util/FormattedCharSequence;IIIZ)I", at = @At("HEAD"))
    private void dreamSakura$recordSequence(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow, CallbackInfoReturnable<Integer> cir) {
        // This overload measures the sequence through the font's sequence width rather than the
        // String width.
        dreamSakura$record(x, y, font.m_92724_(text), font.f_92710_);
    }

    // The text lies where the current pose puts it (a widget may have shifted the pose).
    @Unique
    private void dreamSakura$record(int x, int y, int width, int height) {
        // The x and y arguments are local to the current pose, so the origin is transformed by the
        // pose matrix to get screen coordinates. Width and height are passed as measured and are
        // not scaled.
        Vector3f at = ((GuiGraphics) (Object) this).m_280168_().m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0.0f));
        ScreenTextBoundsTracker.record(at.x, at.y, width, height);
    }
}
