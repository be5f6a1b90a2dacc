// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.TagParser (the host cannot be had here): only the members this mod calls.
package net.minecraft.nbt;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** Reads SNBT text: compounds, lists, int and long arrays, quoted strings and typed numbers. */
public class TagParser {
    private static final String DECIMAL = "[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?";
    private static final String WHOLE = "[-+]?(?:0|[1-9][0-9]*)";
    private static final Pattern DOUBLE_NO_SUFFIX = Pattern.compile(DECIMAL, Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile(DECIMAL + "d", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile(DECIMAL + "f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile(WHOLE + "b", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile(WHOLE + "s", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile(WHOLE + "l", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile(WHOLE);

    private final StringReader reader;

    public TagParser(StringReader reader) {
        this.reader = reader;
    }

    /** parseTag: a whole text that is one compound. */
    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(new StringReader(text));
        CompoundTag tag = parser.readStruct();
        parser.reader.skipWhitespace();
        if (parser.reader.canRead()) throw error(parser.reader, "Unexpected trailing data");
        return tag;
    }

    /** readValue */
    public Tag m_129371_() throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) throw error(reader, "Expected value");
        char c = reader.peek();
        if (c == '{') return readStruct();
        if (c == '[') return readList();
        if (StringReader.isQuotedStringStart(c)) return StringTag.m_129297_(reader.readQuotedString());
        int start = reader.getCursor();
        String text = reader.readUnquotedString();
        if (text.isEmpty()) {
            reader.setCursor(start);
            throw error(reader, "Expected value");
        }
        return typed(text);
    }

    private static Tag typed(String s) {
        try {
            if (FLOAT.matcher(s).matches()) return FloatTag.m_128566_(Float.parseFloat(s.substring(0, s.length() - 1)));
            if (BYTE.matcher(s).matches()) return ByteTag.m_128266_(Byte.parseByte(s.substring(0, s.length() - 1)));
            if (LONG.matcher(s).matches()) return LongTag.m_128882_(Long.parseLong(s.substring(0, s.length() - 1)));
            if (SHORT.matcher(s).matches()) return ShortTag.m_129258_(Short.parseShort(s.substring(0, s.length() - 1)));
            if (INT.matcher(s).matches()) return IntTag.m_128679_(Integer.parseInt(s));
            if (DOUBLE.matcher(s).matches()) return DoubleTag.m_128500_(Double.parseDouble(s.substring(0, s.length() - 1)));
            if (DOUBLE_NO_SUFFIX.matcher(s).matches()) return DoubleTag.m_128500_(Double.parseDouble(s));
        } catch (NumberFormatException ignored) {
            // out of range: kept as text, as the host does
        }
        if (s.equalsIgnoreCase("true")) return ByteTag.m_128273_(true);
        if (s.equalsIgnoreCase("false")) return ByteTag.m_128273_(false);
        return StringTag.m_129297_(s);
    }

    private CompoundTag readStruct() throws CommandSyntaxException {
        reader.skipWhitespace();
        reader.expect('{');
        CompoundTag tag = new CompoundTag();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != '}') {
            int start = reader.getCursor();
            String key = reader.readString();
            if (key.isEmpty()) {
                reader.setCursor(start);
                throw error(reader, "Expected key");
            }
            reader.skipWhitespace();
            reader.expect(':');
            tag.m_128365_(key, m_129371_());
            if (!separator()) break;
            if (!reader.canRead()) throw error(reader, "Expected key");
        }
        reader.skipWhitespace();
        reader.expect('}');
        return tag;
    }

    private Tag readList() throws CommandSyntaxException {
        if (reader.canRead(3) && !StringReader.isQuotedStringStart(reader.peek(1)) && reader.peek(2) == ';') {
            return readArray();
        }
        reader.expect('[');
        reader.skipWhitespace();
        if (!reader.canRead()) throw error(reader, "Expected value");
        ListTag list = new ListTag();
        while (reader.peek() != ']') {
            int start = reader.getCursor();
            Tag value = m_129371_();
            if (!list.isEmpty() && value.m_7060_() != list.m_7264_()) {
                reader.setCursor(start);
                // The message gives numeric type ids here, whereas the host names the types in its
                // mixed-list error.
                throw error(reader, "Can't insert " + value.m_7060_() + " into list of " + list.m_7264_());
            }
            list.add(value);
            if (!separator()) break;
            if (!reader.canRead()) throw error(reader, "Expected value");
        }
        reader.skipWhitespace();
        reader.expect(']');
        return list;
    }

    private Tag readArray() throws CommandSyntaxException {
        reader.expect('[');
        int start = reader.getCursor();
        char type = reader.read();
        reader.read();
        if (type != 'I' && type != 'L') {
            reader.setCursor(start);
            throw error(reader, "Invalid array type '" + type + "'");
        }
        reader.skipWhitespace();
        List<Number> values = new ArrayList<>();
        while (reader.canRead() && reader.peek() != ']') {
            int at = reader.getCursor();
            Tag value = m_129371_();
            if (value.m_7060_() != (type == 'I' ? 3 : 4)) {
                reader.setCursor(at);
                throw error(reader, "Can't insert " + value.m_7060_() + " into a " + type + " array");
            }
            values.add(((NumericTag) value).m_8103_());
            // Unlike the host, text that ends right after a comma is not reported as Expected
            // value here; it fails at the closing-bracket check instead.
            if (!separator()) break;
        }
        reader.skipWhitespace();
        reader.expect(']');
        return type == 'I' ? new IntArrayTag(values.stream().mapToInt(Number::intValue).toArray())
                : new LongArrayTag(values.stream().mapToLong(Number::longValue).toArray());
    }

    private boolean separator() {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == ',') {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        return false;
    }

    private static CommandSyntaxException error(StringReader reader, String message) {
        return new CommandSyntaxException(message, reader.getString(), reader.getCursor());
    }
}
