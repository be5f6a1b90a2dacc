// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.EditBox (the host cannot be had here): a one-line text field with cursor, filter, responder and length limit; only the members this mod calls.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Keeps no scroll offset, selection or editable flag, unlike the real field, so the text always
 * shows from its first character and no cursor is drawn.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private boolean bordered = true;
    private Component hint;
    private Consumer<String> responder;
    private Predicate<String> filter = Objects::nonNull;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            changed();
        }
    }

    public void m_94144_(String text) {
        if (!filter.test(text)) {
            return;
        }
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        changed();
    }

    public String m_94155_() {
        return value;
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!f_93624_ || !m_93696_() || codePoint < 32 || codePoint == 127 || codePoint == '\u00a7') {
            return false;
        }
        // Typed at the cursor while the length limit and the filter allow it.
        String next = value.substring(0, cursorPos) + codePoint + value.substring(cursorPos);
        if (value.length() < maxLength && filter.test(next)) {
            value = next;
            cursorPos++;
            changed();
        }
        return true;
    }

    /** Puts the cursor at the character under the click. */
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // The offset is counted from the first character because there is no scroll offset, unlike
        // the real field, which counts from its first visible character.
        int offset = (int) Math.floor(mouseX) - m_252754_() - (bordered ? 4 : 0);
        cursorPos = Math.min(value.length(), font.m_92834_(font.m_92834_(value, m_94210_()), offset).length());
    }

    @Override
    public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (bordered) {
            guiGraphics.m_280509_(m_252754_() - 1, m_252907_() - 1, m_252754_() + f_93618_ + 1, m_252907_() + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            guiGraphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0xFF000000);
        }
        int textX = bordered ? m_252754_() + 4 : m_252754_();
        int textY = bordered ? m_252907_() + (f_93619_ - 8) / 2 : m_252907_();
        if (!value.isEmpty()) {
            guiGraphics.m_280056_(font, font.m_92834_(value, m_94210_()), textX, textY, 0xE0E0E0, true);
        } else if (hint != null && !m_93696_()) {
            guiGraphics.m_280614_(font, hint, textX, textY, 0xE0E0E0, true);
        }
    }

    public int m_94210_() {
        return bordered ? f_93618_ - 8 : f_93618_;
    }

    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }
}
