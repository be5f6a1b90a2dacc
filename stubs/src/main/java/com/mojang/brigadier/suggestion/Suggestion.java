// Stand-in for Brigadier's com.mojang.brigadier.suggestion.Suggestion (the host cannot be had here): only the members this mod and the host call.
package com.mojang.brigadier.suggestion;

/** One completion: the text that replaces the input from start on. */
public class Suggestion {
    private final int start;
    private final String text;

    public Suggestion(int start, String text) {
        this.start = start;
        this.text = text;
    }

    public int getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
