// Stand-in for Minecraft's Font: a fixed-width font of 6 GUI pixels per character.
package net.minecraft.client.gui;

public class Font {
    static final int CHAR_WIDTH = 6;

    public int m_92895_(String text) {
        return text.length() * CHAR_WIDTH;
    }
}
