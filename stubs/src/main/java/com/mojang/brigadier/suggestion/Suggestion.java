// Stand-in for Brigadier's com.mojang.brigadier.suggestion.Suggestion (the host cannot be had here): only the members this mod and the host call.
package com.mojang.brigadier.suggestion;

/** One completion: the text that replaces the input from start on. */
public record Suggestion(int start, String text) {
}
