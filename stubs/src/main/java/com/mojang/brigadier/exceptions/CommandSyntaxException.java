// Stand-in for Brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException (the host cannot be had here): only the members this mod and the host call.
package com.mojang.brigadier.exceptions;

/** A command line that cannot be parsed or run; the message is what the player is shown. */
public class CommandSyntaxException extends Exception {
    private final String message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public String getRawMessage() {
        return message;
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }

    /** The last ten characters read before the error, marked as the host marks them; null without input. */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int at = Math.min(input.length(), cursor);
        return (at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at) + "<--[HERE]";
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? message : message + " at position " + cursor + ": " + context;
    }
}
