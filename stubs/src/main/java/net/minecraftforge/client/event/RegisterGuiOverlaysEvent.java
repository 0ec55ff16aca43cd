// Stand-in for Forge's RegisterGuiOverlaysEvent: mods add their HUD overlays in the order they are drawn.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private static final Map<String, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        OVERLAYS.remove(id);
        OVERLAYS.put(id, overlay);
    }

    /** The registered overlays, bottom first. */
    public static List<IGuiOverlay> overlays() {
        return new ArrayList<>(OVERLAYS.values());
    }
}
