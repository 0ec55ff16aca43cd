// Stand-in for Minecraft's AbstractWidget: a rectangle on a screen that can be shown, enabled and focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

/**
 * A placed rectangle whose click reports only whether the point lies inside it, without the game's
 * mouse-button check, sound or click callback.
 */
public abstract class AbstractWidget {
    private int x;
    private int y;
    private int width;
    private final int height;
    private boolean focused;
    public boolean f_93624_ = true;
    public boolean f_93623_ = true;

    protected AbstractWidget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public abstract void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    public int m_252754_() {
        return x;
    }

    public int m_252907_() {
        return y;
    }

    public void m_264152_(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void m_93674_(int width) {
        this.width = width;
    }

    protected int width() {
        return width;
    }

    protected int height() {
        return height;
    }

    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    public boolean m_93696_() {
        return focused;
    }

    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93624_ && f_93623_ && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return m_5953_(mouseX, mouseY);
    }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean m_5534_(char codePoint, int modifiers) {
        return false;
    }
}
