// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.StringTag (the host cannot be had here): only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    private final String data;

    private StringTag(String data) {
        this.data = data;
    }

    /** valueOf */
    public static StringTag m_129297_(String data) {
        return new StringTag(data);
    }

    /** quoteAndEscape: double quotes unless the text holds a double quote and no single one. */
    public static String m_129303_(String text) {
        char quote = text.indexOf('"') >= 0 && text.indexOf('\'') < 0 ? '\'' : '"';
        StringBuilder out = new StringBuilder().append(quote);
        for (char c : text.toCharArray()) {
            if (c == '\\' || c == quote) out.append('\\');
            out.append(c);
        }
        return out.append(quote).toString();
    }

    @Override
    public byte m_7060_() {
        return 8;
    }

    @Override
    public String m_7916_() {
        return data;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeUTF(data);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringTag other && other.data.equals(data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        return m_129303_(data);
    }
}
