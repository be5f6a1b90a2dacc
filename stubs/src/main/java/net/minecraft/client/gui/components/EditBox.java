// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.EditBox (the host cannot be had here): a one-line text field with cursor, filter, responder and length limit; only the members this mod calls.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private boolean bordered = true;
    private boolean canLoseFocus = true;
    private boolean editable = true;
    private int textColor = 0xE0E0E0;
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

    /** Inserts at the cursor what remains of the text after dropping characters that cannot be typed. */
    private void insert(String text) {
        StringBuilder allowed = new StringBuilder();
        text.codePoints().filter(c -> c >= 32 && c != 127 && c != '\u00a7').forEach(allowed::appendCodePoint);
        String insert = allowed.substring(0, Math.min(allowed.length(), Math.max(0, maxLength - value.length())));
        String next = value.substring(0, cursorPos) + insert + value.substring(cursorPos);
        if (!filter.test(next)) {
            return;
        }
        value = next;
        cursorPos += insert.length();
        changed();
    }

    private void deleteChars(int count) {
        int from = Math.max(0, Math.min(cursorPos, cursorPos + count));
        int to = Math.min(value.length(), Math.max(cursorPos, cursorPos + count));
        String next = value.substring(0, from) + value.substring(to);
        if (from == to || !filter.test(next)) {
            return;
        }
        value = next;
        cursorPos = from;
        changed();
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    private void moveCursor(int pos) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
    }

    private boolean canConsumeInput() {
        return f_93624_ && m_93696_() && editable;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!canConsumeInput() || codePoint < 32 || codePoint == 127 || codePoint == '\u00a7') {
            return false;
        }
        insert(Character.toString(codePoint));
        return true;
    }

    /** Backspace, delete, arrows, home and end; other keys are left to the screen. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        switch (keyCode) {
            case 259 -> deleteChars(-1);
            case 261 -> deleteChars(1);
            case 262 -> moveCursor(cursorPos + 1);
            case 263 -> moveCursor(cursorPos - 1);
            case 268 -> moveCursor(0);
            case 269 -> moveCursor(value.length());
            default -> {
                return false;
            }
        }
        return true;
    }

    /** Puts the cursor at the character under the click. */
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        int offset = (int) Math.floor(mouseX) - m_252754_() - (bordered ? 4 : 0);
        moveCursor(font.m_92834_(font.m_92834_(value, m_94210_()), offset).length());
    }

    @Override
    public void m_93692_(boolean focused) {
        if (canLoseFocus || focused) {
            super.m_93692_(focused);
        }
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
            guiGraphics.m_280056_(font, font.m_92834_(value, m_94210_()), textX, textY, editable ? textColor : 0x707070, true);
        } else if (hint != null && !m_93696_()) {
            guiGraphics.m_280614_(font, hint, textX, textY, textColor, true);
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
