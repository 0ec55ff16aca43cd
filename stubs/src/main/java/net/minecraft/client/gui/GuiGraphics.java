// Stand-in for Minecraft's GuiGraphics: draws into an image of the window and records each text drawn.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import net.minecraft.world.item.ItemStack;

/**
 * Draws into an image and records each string and item name drawn; items become coloured squares
 * and tooltips a plain box, unlike the game's models and styled tooltips.
 */
public class GuiGraphics {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * AWT's monospaced font replaces the game's glyphs, so drawn widths may differ from the 6
     * pixels a character that Font reports.
     */
    private static final java.awt.Font TEXT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
    private static final int TEXT_HEIGHT = 9;

    private final BufferedImage image;
    private final Graphics2D graphics;
    private final List<String> texts = new ArrayList<>();
    private int offsetX;
    private int offsetY;

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
        graphics.setFont(TEXT_FONT);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        int left = Math.min(x1, x2) + offsetX;
        int top = Math.min(y1, y2) + offsetY;
        graphics.setColor(new Color(color, true));
        graphics.fillRect(left, top, Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
        int argb = (color & 0xFF000000) == 0 ? color | 0xFF000000 : color;
        if (shadow) {
            drawText(text, x + 1, y + 1, (argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2));
        }
        drawText(text, x, y, argb);
        return x + font.m_92895_(text);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) {
            return;
        }
        String name = stack.m_41786_().getString();
        texts.add(name);
        m_280509_(x, y, x + 16, y + 16, 0xFF000000 | (name.hashCode() & 0x7F7F7F) | 0x404040);
    }

    public void m_280153_(Font font, ItemStack stack, int x, int y) {
        String name = stack.m_41786_().getString();
        texts.add(name);
        int left = x + 12;
        int top = y - 12;
        m_280509_(left - 3, top - 3, left + font.m_92895_(name) + 3, top + TEXT_HEIGHT + 3, 0xF0100010);
        drawText(name, left, top, 0xFFFFFFFF);
    }

    /** Moves what is drawn next by (dx, dy); the container screens draw their labels relative to the image. */
    public void translate(int dx, int dy) {
        offsetX += dx;
        offsetY += dy;
    }

    public List<String> texts() {
        return List.copyOf(texts);
    }

    public void save(Path png) {
        try {
            ImageIO.write(image, "png", png.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void drawText(String text, int x, int y, int argb) {
        graphics.setColor(new Color(argb, true));
        graphics.drawString(text, x + offsetX, y + offsetY + TEXT_HEIGHT - 1);
    }
}
