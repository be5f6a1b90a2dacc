/*
 * Three shared style constants, each built once from the base style with a font resource in the
 * dream_sakura namespace, so callers attach a ready style to text components instead of building
 * one per use.
 */
package com.core.dream_sakura.api.font;

import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

/**
 * Styles that draw text in the mod's fonts (assets/dream_sakura/font/).
 */
public final class DreamSakuraFonts {
    public static final Style CIORAST = Style.f_131099_.m_131150_(new ResourceLocation("dream_sakura", "ciorast"));
    public static final Style FINALE = Style.f_131099_.m_131150_(new ResourceLocation("dream_sakura", "finale"));
    public static final Style MIKU = Style.f_131099_.m_131150_(new ResourceLocation("dream_sakura", "miku"));

    private DreamSakuraFonts() {
    }
}
