// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.MutableComponent (the host cannot be had here): only the members this mod calls.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A literal text (key null) or a translation key with arguments, resolved when read. */
public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    String text() {
        return text;
    }

    String key() {
        return key;
    }

    Object[] args() {
        return args;
    }

    /** setStyle */
    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    /** withStyle(Style): the given style over the current one. */
    public MutableComponent m_130948_(Style style) {
        return m_6270_(style.m_131146_(this.style));
    }

    /** withStyle(UnaryOperator) */
    public MutableComponent m_130938_(UnaryOperator<Style> change) {
        return m_6270_(change.apply(style));
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** append(String) */
    public MutableComponent m_130946_(String literal) {
        return m_7220_(Component.m_237113_(literal));
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    @Override
    public List<Component> m_7360_() {
        return siblings;
    }

    /** This text without siblings: the literal, or the translation with %s / %n$s / %% filled in (the key if unknown). */
    private String ownText() {
        if (key == null) return text;
        String pattern = Language.m_128107_().m_6834_(key);
        Matcher m = FORMAT.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        int last = 0;
        while (m.find()) {
            out.append(pattern, last, m.start());
            last = m.end();
            if (m.group(2).equals("%")) {
                out.append('%');
                continue;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // A placeholder other than %s, or an index out of range, yields the key here; the host
            // instead shows the translated pattern unformatted.
            if (!m.group(2).equals("s") || index < 0 || index >= args.length) return key;
            // Component arguments are flattened to plain text, so their styles are lost in
            // m_7532_, while the host keeps each argument's style.
            out.append(args[index] instanceof Component c ? c.getString() : String.valueOf(args[index]));
        }
        return out.append(pattern.substring(last)).toString();
    }

    private void visit(Style parent, BiConsumer<Style, String> sink) {
        Style own = style.m_131146_(parent);
        sink.accept(own, ownText());
        for (Component sibling : siblings) ((MutableComponent) sibling).visit(own, sink);
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        visit(Style.f_131099_, (s, part) -> out.append(part));
        return out.toString();
    }

    @Override
    public FormattedCharSequence m_7532_() {
        return sink -> {
            List<Object[]> parts = new ArrayList<>();
            visit(Style.f_131099_, (s, part) -> parts.add(new Object[] {s, part}));
            int index = 0;
            for (Object[] part : parts) {
                int[] codePoints = ((String) part[1]).codePoints().toArray();
                for (int codePoint : codePoints) {
                    if (!sink.m_6411_(index++, (Style) part[0], codePoint)) return false;
                }
            }
            return true;
        };
    }

    @Override
    public String toString() {
        // The host's toString gives a debug form listing contents, style and siblings, not the
        // plain text.
        return getString();
    }
}
