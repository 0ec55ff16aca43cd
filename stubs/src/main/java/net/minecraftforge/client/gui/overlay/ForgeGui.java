// Stand-in for Forge's ForgeGui: the in-game HUD handed to overlays; the overlays here need nothing from it.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
