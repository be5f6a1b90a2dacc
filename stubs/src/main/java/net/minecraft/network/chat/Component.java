// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.Component (the host cannot be had here): only the members this mod calls.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import java.util.List;

/** A chat text: its own contents, a style and appended siblings. */
public interface Component {
    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** getStyle */
    Style m_7383_();

    /** getSiblings */
    List<Component> m_7360_();

    /** The text as read, with translations resolved and siblings appended. */
    String getString();

    /** getVisualOrderText */
    FormattedCharSequence m_7532_();

    /** Component JSON: {"text"|"translate"+"with", "color", "font", "extra"}. */
    class Serializer {
        private Serializer() {
        }

        /** toJson */
        public static String m_130703_(Component component) {
            return toTree(component).toString();
        }

        /** fromJson */
        public static MutableComponent m_130701_(String json) {
            return json == null ? null : fromTree(JsonParser.parseString(json));
        }

        private static JsonElement toTree(Component component) {
            MutableComponent c = (MutableComponent) component;
            JsonObject out = new JsonObject();
            if (c.key() == null) {
                out.addProperty("text", c.text());
            } else {
                out.addProperty("translate", c.key());
                if (c.args().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : c.args()) {
                        // Numbers and booleans stay JSON numbers and booleans here, whereas the
                        // host writes every argument that is not a component as a string.
                        with.add(arg instanceof Component a ? toTree(a)
                                : arg instanceof Number n ? new JsonPrimitive(n)
                                : arg instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(String.valueOf(arg)));
                    }
                    out.add("with", with);
                }
            }
            Style style = c.m_7383_();
            if (style.m_131135_() != null) out.addProperty("color", style.m_131135_().m_131274_());
            if (style.fontOrNull() != null) out.addProperty("font", style.fontOrNull().toString());
            if (!c.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                c.m_7360_().forEach(sibling -> extra.add(toTree(sibling)));
                out.add("extra", extra);
            }
            return out;
        }

        private static MutableComponent fromTree(JsonElement json) {
            if (json.isJsonPrimitive()) return m_237113_(json.getAsString());
            if (json.isJsonArray()) {
                MutableComponent first = null;
                for (JsonElement element : json.getAsJsonArray()) {
                    if (first == null) first = fromTree(element);
                    else first.m_7220_(fromTree(element));
                }
                // The host's serializer throws JsonParseException here, not
                // IllegalArgumentException.
                if (first == null) throw new IllegalArgumentException("Unexpected empty array of components");
                return first;
            }
            JsonObject object = json.getAsJsonObject();
            MutableComponent component;
            if (object.has("text")) {
                component = m_237113_(object.get("text").getAsString());
            } else if (object.has("translate")) {
                JsonArray with = object.has("with") ? object.getAsJsonArray("with") : new JsonArray();
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    JsonElement arg = with.get(i);
                    args[i] = arg.isJsonPrimitive() ? arg.getAsJsonPrimitive().isNumber() ? arg.getAsNumber()
                            : arg.getAsJsonPrimitive().isBoolean() ? (Object) arg.getAsBoolean() : arg.getAsString() : fromTree(arg);
                }
                component = m_237110_(object.get("translate").getAsString(), args);
            } else {
                // Only text and translate contents are read here; the host also builds keybind,
                // score, selector and nbt components, and throws JsonParseException rather than
                // IllegalArgumentException.
                throw new IllegalArgumentException("Don't know how to turn " + json + " into a Component");
            }
            // Only color and font are read; other style keys such as bold, italic, clickEvent and
            // hoverEvent are ignored here, whereas the host applies them.
            Style style = Style.f_131099_;
            if (object.has("color")) {
                TextColor color = TextColor.m_131268_(object.get("color").getAsString());
                if (color != null) style = style.m_131148_(color);
            }
            if (object.has("font")) style = style.m_131150_(new ResourceLocation(object.get("font").getAsString()));
            component.m_6270_(style);
            if (object.has("extra")) object.getAsJsonArray("extra").forEach(e -> component.m_7220_(fromTree(e)));
            return component;
        }
    }
}
