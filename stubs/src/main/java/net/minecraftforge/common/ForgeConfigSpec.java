// Stand-in for Forge 47's net.minecraftforge.common.ForgeConfigSpec (the host cannot be had here): typed values kept in a plain TOML file.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Keeps values in definition order in a flat key = value file, with each value's comment lines
 * prefixed by #; load fills them and rewrites the whole file when it was missing or anything was
 * corrected; unlike Forge's full TOML support there are no sections, and values have no set or
 * save of their own.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public boolean isLoaded() {
        return file != null;
    }

    /** Host-internal: reads the file's {@code key = value} lines; a missing, malformed or invalid value takes its default, and the file is then rewritten. */
    public void load(Path file) {
        Map<String, Object> read = new HashMap<>();
        if (Files.exists(file)) {
            try {
                for (String line : Files.readAllLines(file)) {
                    line = line.strip();
                    if (!line.startsWith("#") && line.contains("=")) {
                        int eq = line.indexOf('=');
                        read.put(line.substring(0, eq).strip(), parse(line.substring(eq + 1).strip()));
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        boolean corrected = !Files.exists(file);
        for (ConfigValue<?> value : values) {
            corrected |= !value.accept(read.get(value.name));
        }
        this.file = file;
        if (corrected) {
            save();
        }
    }

    /**
     * Understands only quoted strings, true or false, integers and decimals; unlike a full TOML
     * reader it undoes only the \" and \\ escapes, and arrays or inline tables give null, so their
     * values take the default.
     */
    private static Object parse(String text) {
        if (text.startsWith("\"") && text.endsWith("\"") && text.length() >= 2) {
            return text.substring(1, text.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
        }
        if (text.equals("true") || text.equals("false")) {
            return Boolean.parseBoolean(text);
        }
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException notLong) {
            try {
                return Double.parseDouble(text);
            } catch (NumberFormatException notNumber) {
                return null;
            }
        }
    }

    /** Writes every value with its comment. */
    private void save() {
        StringBuilder out = new StringBuilder();
        for (ConfigValue<?> value : values) {
            for (String line : value.comment) {
                out.append("#").append(line).append('\n');
            }
            Object current = value.value;
            String text = current instanceof String string
                    ? "\"" + string.replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : String.valueOf(current);
            out.append(value.name).append(" = ").append(text).append('\n');
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, out);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String[] comment = new String[0];

        public Builder comment(String... lines) {
            comment = lines;
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = new String[0];
            return value;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(name, comment, defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(name, comment, defaultValue, min, max));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values));
            values.forEach(value -> value.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String name;
        private final String[] comment;
        private final T defaultValue;
        private final Predicate<Object> valid;
        private ForgeConfigSpec spec;
        private T value;

        ConfigValue(String name, String[] comment, T defaultValue, Predicate<Object> valid) {
            this.name = name;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.valid = valid;
        }

        /** Converts a read value to this value's type; false (and the default taken) when it does not fit. */
        @SuppressWarnings("unchecked")
        boolean accept(Object raw) {
            Object converted = convert(raw);
            boolean fits = converted != null && valid.test(converted);
            value = fits ? (T) converted : defaultValue;
            return fits;
        }

        Object convert(Object raw) {
            return raw;
        }

        @Override
        public T get() {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + name);
            }
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String name, String[] comment, boolean defaultValue) {
            super(name, comment, defaultValue, Boolean.class::isInstance);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String name, String[] comment, int defaultValue, int min, int max) {
            super(name, comment, defaultValue, value -> value instanceof Integer number && number >= min && number <= max);
        }

        @Override
        Object convert(Object raw) {
            return raw instanceof Long number && number == number.intValue() ? (Object) number.intValue() : null;
        }
    }
}
