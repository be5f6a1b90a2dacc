// Stand-in for Minecraft 1.20.1's net.minecraft.commands.SharedSuggestionProvider (the host cannot be had here): only the members this mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import net.minecraft.resources.ResourceLocation;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

/** Suggestion helpers: a candidate matches when the typed text starts it or one of its '_'-separated words. */
public interface SharedSuggestionProvider {
    private static boolean matchesSubStr(String typed, String candidate) {
        for (int i = 0; ; ) {
            if (candidate.startsWith(typed, i)) return true;
            i = candidate.indexOf('_', i) + 1;
            if (i <= 0) return false;
        }
    }

    /** suggest(Stream) */
    static CompletableFuture<Suggestions> m_82981_(Stream<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        candidates.filter(c -> matchesSubStr(typed, c.toLowerCase(Locale.ROOT))).forEach(builder::suggest);
        return builder.buildFuture();
    }

    /** suggest(String[]) */
    static CompletableFuture<Suggestions> m_82967_(String[] candidates, SuggestionsBuilder builder) {
        return m_82981_(Arrays.stream(candidates), builder);
    }

    /** suggestResource: "ns:path" text matches the whole id, else the namespace, or the path of a minecraft id. */
    static CompletableFuture<Suggestions> m_82926_(Iterable<ResourceLocation> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        boolean full = typed.indexOf(':') >= 0;
        for (ResourceLocation id : ids) {
            if (full ? matchesSubStr(typed, id.toString())
                    : matchesSubStr(typed, id.m_135827_()) || id.m_135827_().equals("minecraft") && matchesSubStr(typed, id.m_135815_())) {
                builder.suggest(id.toString());
            }
        }
        return builder.buildFuture();
    }
}
