// Stand-in for Minecraft's client: the one client instance, its player, level, aimed block, font and screen.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * One client with a fixed 480 by 270 GUI; a frame draws either the open screen or the overlays,
 * while the game draws overlays beneath an open screen.
 */
public class Minecraft {
    private static final int WIDTH = 480;
    private static final int HEIGHT = 270;
    private static final Minecraft INSTANCE = new Minecraft();

    public Player f_91074_;
    public Level f_91073_;
    public Screen f_91080_;
    public HitResult f_91077_;
    public final Font f_91062_ = new Font();
    private final ForgeGui gui = new ForgeGui();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, WIDTH, HEIGHT);
        }
    }

    public GuiGraphics renderFrame(int mouseX, int mouseY) {
        GuiGraphics g = new GuiGraphics(WIDTH, HEIGHT);
        if (f_91080_ != null) {
            f_91080_.m_88315_(g, mouseX, mouseY, 0);
        } else {
            for (IGuiOverlay overlay : RegisterGuiOverlaysEvent.overlays()) {
                overlay.render(gui, g, 0, WIDTH, HEIGHT);
            }
        }
        return g;
    }
}
