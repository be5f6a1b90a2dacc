// Stand-in for Brigadier's com.mojang.brigadier.arguments.IntegerArgumentType (the host cannot be had here): only the members this mod and the host call.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A int within [minimum, maximum]; one outside is refused with the bound in the message. */
public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer(int min) {
        return integer(min, Integer.MAX_VALUE);
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int result = reader.readInt();
        if (result < minimum || result > maximum) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Integer must not be " + (result < minimum ? "less than " + minimum : "more than " + maximum)
                    + ", found " + result, reader.getString(), start);
        }
        return result;
    }
}
