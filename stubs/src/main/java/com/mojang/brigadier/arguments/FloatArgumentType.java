// Stand-in for Brigadier's com.mojang.brigadier.arguments.FloatArgumentType (the host cannot be had here): only the members this mod and the host call.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A float within [minimum, maximum]; one outside is refused with the bound in the message. */
public class FloatArgumentType implements ArgumentType<Float> {
    private final float minimum;
    private final float maximum;

    private FloatArgumentType(float minimum, float maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static FloatArgumentType floatArg() {
        return floatArg(-Float.MAX_VALUE);
    }

    public static FloatArgumentType floatArg(float min) {
        return floatArg(min, Float.MAX_VALUE);
    }

    public static FloatArgumentType floatArg(float min, float max) {
        return new FloatArgumentType(min, max);
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }

    @Override
    public Float parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        float result = reader.readFloat();
        if (result < minimum || result > maximum) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Float must not be " + (result < minimum ? "less than " + minimum : "more than " + maximum)
                    + ", found " + result, reader.getString(), start);
        }
        return result;
    }
}
