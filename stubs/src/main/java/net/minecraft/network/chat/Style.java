// Stand-in for Minecraft's Style: an immutable click event; colour and hover text are taken but not shown here.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    static final Style EMPTY = new Style(null);

    final ClickEvent clickEvent;

    private Style(ClickEvent clickEvent) {
        this.clickEvent = clickEvent;
    }

    public Style m_131140_(ChatFormatting color) {
        return this;
    }

    public Style m_131142_(ClickEvent clickEvent) {
        return new Style(clickEvent);
    }

    public Style m_131144_(HoverEvent hoverEvent) {
        return this;
    }
}
