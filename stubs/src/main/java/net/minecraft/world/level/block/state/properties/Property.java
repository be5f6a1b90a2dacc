// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.properties.Property (the host cannot be had here): only the members this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;
import java.util.Optional;

/** A named block state property over booleans or an enum. */
public class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    public Property(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    /** getName */
    public String m_61708_() {
        return name;
    }

    /** getValue(String): the value a state's NBT names, if valid */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Optional<T> m_6215_(String text) {
        if (type == Boolean.class) {
            return text.equals("true") || text.equals("false") ? Optional.of((T) Boolean.valueOf(text)) : Optional.empty();
        }
        try {
            return Optional.of((T) Enum.valueOf((Class) type, text.toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }

    /** getName(value) */
    public String m_6940_(T value) {
        return value.toString().toLowerCase(Locale.ROOT);
    }

    @Override
    public String toString() {
        return name;
    }
}
