// Stand-in for Minecraft's EditBox: a one-line text field that takes typed characters while focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Text is only appended at the end and backspace is the only key handled, without the game's
 * cursor, selection, editable flag or input filter.
 */
public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height);
        this.font = font;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            changeValue(value.substring(0, maxLength));
        }
    }

    public void m_94194_(boolean visible) {
        f_93624_ = visible;
    }

    public boolean m_94213_() {
        return f_93624_;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94144_(String text) {
        changeValue(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    public String m_94155_() {
        return value;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Rejects control characters and DEL; the game also rejects the section sign.
        if (!takesInput() || codePoint < ' ' || codePoint == 127) {
            return false;
        }
        if (value.length() < maxLength) {
            changeValue(value + codePoint);
        }
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!takesInput() || keyCode != KEY_BACKSPACE) {
            return false;
        }
        if (!value.isEmpty()) {
            changeValue(value.substring(0, value.length() - 1));
        }
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = m_252907_();
        g.m_280509_(x - 1, y - 1, x + width() + 1, y + height() + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.m_280509_(x, y, x + width(), y + height(), 0xFF000000);
        g.m_280056_(font, value, x + 4, y + (height() - 8) / 2, 0xFFE0E0E0, true);
    }

    private boolean takesInput() {
        return f_93624_ && m_93696_();
    }

    private void changeValue(String newValue) {
        value = newValue;
        if (responder != null) {
            responder.accept(newValue);
        }
    }
}
