// Stand-in for Brigadier's com.mojang.brigadier.context.CommandContext (the host cannot be had here): only the members this mod and the host call.
package com.mojang.brigadier.context;

import java.util.LinkedHashMap;
import java.util.Map;

/** The source and the arguments parsed so far. */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments = new LinkedHashMap<>();

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }

    public void putArgument(String name, Object value) {
        arguments.put(name, value);
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        if (!clazz.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName() + ", not " + clazz);
        }
        return clazz.cast(value);
    }
}
