// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.Style (the host cannot be had here): only the members this mod calls.
package net.minecraft.network.chat;

import net.minecraft.resources.ResourceLocation;

import java.util.Objects;

/** Colour and font of a text; unset (null) parts come from the parent text. */
public final class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, null);

    private final TextColor color;
    private final ResourceLocation font;

    private Style(TextColor color, ResourceLocation font) {
        this.color = color;
        this.font = font;
    }

    /** getColor */
    public TextColor m_131135_() {
        return color;
    }

    /** withColor */
    public Style m_131148_(TextColor color) {
        return new Style(color, font);
    }

    /** withFont */
    public Style m_131150_(ResourceLocation font) {
        return new Style(color, font);
    }

    /** applyTo: this style over the other, keeping the other's parts this one leaves unset. */
    public Style m_131146_(Style other) {
        return new Style(color != null ? color : other.color, font != null ? font : other.font);
    }

    ResourceLocation fontOrNull() {
        return font;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style other && Objects.equals(other.color, color) && Objects.equals(other.font, font);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, font);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", font=" + font + "}";
    }
}
