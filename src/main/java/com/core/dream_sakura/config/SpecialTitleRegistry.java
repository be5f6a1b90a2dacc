package com.core.dream_sakura.config;

import com.core.dream_sakura.api.font.DreamSakuraFonts;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Style;

/**
 * Player ids that get a special title on the mouse trail, and the fonts of title translation keys.
 * The real player ids are data this code does not hold: the three ids below are placeholders.
 */
public final class SpecialTitleRegistry {
    public static final UUID MEGA = UUID.fromString("00000000-0000-0000-0000-000000000001");
    public static final UUID MIKU_SUPREME = UUID.fromString("00000000-0000-0000-0000-000000000002");
    public static final UUID PLAYER_7 = UUID.fromString("00000000-0000-0000-0000-000000000007");

    private SpecialTitleRegistry() {
    }

    /**
     * A title key whose last segment names one of the mod's fonts (ciorast, finale or miku) is drawn
     * in that font; any other key, or none, keeps the default font.
     */
    @Nullable
    public static Style getFontStyleForTranslationKey(@Nullable String translationKey) {
        if (translationKey == null) return null;
        return switch (translationKey.substring(translationKey.lastIndexOf('.') + 1)) {
            case "ciorast" -> DreamSakuraFonts.CIORAST;
            case "finale" -> DreamSakuraFonts.FINALE;
            case "miku" -> DreamSakuraFonts.MIKU;
            default -> null;
        };
    }
}
