// Stand-in for Minecraft's Style: an immutable colour, click event and hover event.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    static final Style EMPTY = new Style(null, null, null);

    final ChatFormatting color;
    final ClickEvent clickEvent;
    final HoverEvent hoverEvent;

    private Style(ChatFormatting color, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public Style m_131140_(ChatFormatting color) {
        return new Style(color, clickEvent, hoverEvent);
    }

    public Style m_131142_(ClickEvent clickEvent) {
        return new Style(color, clickEvent, hoverEvent);
    }

    public Style m_131144_(HoverEvent hoverEvent) {
        return new Style(color, clickEvent, hoverEvent);
    }
}
