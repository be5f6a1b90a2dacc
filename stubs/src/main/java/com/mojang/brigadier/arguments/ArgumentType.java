// Stand-in for Brigadier's com.mojang.brigadier.arguments.ArgumentType (the host cannot be had here): only the members this mod and the host call.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
