// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.TextColor (the host cannot be had here): only the members this mod calls.
package net.minecraft.network.chat;

import java.util.Locale;
import java.util.Map;

/** An RGB colour, named when it is one of the 16 chat colours. */
public final class TextColor {
    private static final Map<String, Integer> NAMED = Map.ofEntries(
            Map.entry("black", 0x000000), Map.entry("dark_blue", 0x0000AA), Map.entry("dark_green", 0x00AA00),
            Map.entry("dark_aqua", 0x00AAAA), Map.entry("dark_red", 0xAA0000), Map.entry("dark_purple", 0xAA00AA),
            Map.entry("gold", 0xFFAA00), Map.entry("gray", 0xAAAAAA), Map.entry("dark_gray", 0x555555),
            Map.entry("blue", 0x5555FF), Map.entry("green", 0x55FF55), Map.entry("aqua", 0x55FFFF),
            Map.entry("red", 0xFF5555), Map.entry("light_purple", 0xFF55FF), Map.entry("yellow", 0xFFFF55),
            Map.entry("white", 0xFFFFFF));

    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    /** fromRgb */
    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb, null);
    }

    /** parseColor: "#RRGGBB" or a chat colour name (case and '_' ignored); null otherwise. */
    public static TextColor m_131268_(String text) {
        if (text.startsWith("#")) {
            try {
                return m_131266_(Integer.parseInt(text.substring(1), 16));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        String clean = text.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "");
        for (Map.Entry<String, Integer> entry : NAMED.entrySet()) {
            if (entry.getKey().replace("_", "").equals(clean)) return new TextColor(entry.getValue(), entry.getKey());
        }
        return null;
    }

    /** serialize: the name, or #rrggbb. */
    public String m_131274_() {
        return name != null ? name : String.format(Locale.ROOT, "#%06X", value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor other && other.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return m_131274_();
    }
}
