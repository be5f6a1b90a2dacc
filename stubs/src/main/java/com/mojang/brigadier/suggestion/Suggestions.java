// Stand-in for Brigadier's com.mojang.brigadier.suggestion.Suggestions (the host cannot be had here): only the members this mod and the host call.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<Suggestion> list) {
}
