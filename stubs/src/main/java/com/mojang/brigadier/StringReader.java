// Stand-in for Brigadier's com.mojang.brigadier.StringReader (the host cannot be had here): only the members this mod and the host call.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Function;

/** A cursor over a command line. */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    public boolean canRead(int length) {
        return cursor + length <= string.length();
    }

    public boolean canRead() {
        return canRead(1);
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public char peek(int offset) {
        return string.charAt(cursor + offset);
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public void skip() {
        cursor++;
    }

    public void skipWhitespace() {
        while (canRead() && Character.isWhitespace(peek())) cursor++;
    }

    public static boolean isQuotedStringStart(char c) {
        return c == '"' || c == '\'';
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    /**
     * In this stub the exception is built from the message text, and the cursor is moved to the
     * error position first. Brigadier itself raises these errors through its built-in exception
     * types, for example readerExpectedInt.
     */
    private CommandSyntaxException error(String message, int at) {
        cursor = at;
        return new CommandSyntaxException(message, string, at);
    }

    /** Digits, '.' and '-', parsed as the named kind of number. */
    private <T> T readNumber(String kind, Function<String, T> parse) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (peek() >= '0' && peek() <= '9' || peek() == '.' || peek() == '-')) cursor++;
        String number = string.substring(start, cursor);
        if (number.isEmpty()) throw error("Expected " + kind, start);
        try {
            return parse.apply(number);
        } catch (NumberFormatException e) {
            throw error("Invalid " + kind + " '" + number + "'", start);
        }
    }

    public int readInt() throws CommandSyntaxException {
        return readNumber("integer", Integer::parseInt);
    }

    public double readDouble() throws CommandSyntaxException {
        return readNumber("double", Double::parseDouble);
    }

    public float readFloat() throws CommandSyntaxException {
        return readNumber("float", Float::parseFloat);
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) cursor++;
        return string.substring(start, cursor);
    }

    public String readQuotedString() throws CommandSyntaxException {
        if (!canRead()) return "";
        char quote = peek();
        if (!isQuotedStringStart(quote)) throw error("Expected quote to start a string", cursor);
        skip();
        StringBuilder out = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = read();
            if (escaped) {
                if (c != quote && c != '\\') throw error("Invalid escape sequence '" + c + "' in quoted string", cursor - 1);
                out.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote) {
                return out.toString();
            } else {
                out.append(c);
            }
        }
        throw error("Unclosed quoted string", cursor);
    }

    public String readString() throws CommandSyntaxException {
        return canRead() && isQuotedStringStart(peek()) ? readQuotedString() : readUnquotedString();
    }

    public void expect(char c) throws CommandSyntaxException {
        if (!canRead() || peek() != c) throw error("Expected '" + c + "'", cursor);
        skip();
    }
}
