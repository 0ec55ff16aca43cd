package com.evnorio.client.screen;

import com.evnorio.menu.LootCrateMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * Loot crate GUI: the crate's nine slots in one row above the player inventory, drawn with fills
 * instead of a texture.
 */
public class LootCrateScreen extends AbstractContainerScreen<LootCrateMenu> {
    private static final int GUI_HEIGHT = 132;
    private static final int TITLE_X = 8;
    private static final int TITLE_Y = 6;

    // Colors
    private static final int COLOR_BG = 0xFFC6C6C6;
    private static final int COLOR_BORDER = 0xFF555555;
    private static final int COLOR_SLOT_BG = 0xFF8B8B8B;
    private static final int COLOR_LABEL = 0xFF404040;

    public LootCrateScreen(LootCrateMenu menu, Inventory playerInventory, Component title) {
        // Unlike the editor screens, the title shown is the one the menu was opened with.
        super(menu, playerInventory, title);
        this.f_97727_ = GUI_HEIGHT;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;

        g.m_280509_(x - 1, y - 1, x + this.f_97726_ + 1, y + this.f_97727_ + 1, COLOR_BORDER);
        g.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, COLOR_BG);
        g.m_280056_(this.f_96547_, this.f_96539_.getString(), x + TITLE_X, y + TITLE_Y, COLOR_LABEL, false);

        // Frames for the crate row and the player inventory alike: the menu's slot positions
        // decide where each one goes.
        for (Slot slot : f_97732_.f_38839_) {
            // An 18x18 frame one pixel up and left of the slot, with a 16x16 inner fill.
            int slotX = x + slot.f_40220_ - 1;
            int slotY = y + slot.f_40221_ - 1;
            g.m_280509_(slotX, slotY, slotX + 18, slotY + 18, COLOR_SLOT_BG);
            g.m_280509_(slotX + 1, slotY + 1, slotX + 17, slotY + 17, COLOR_BG);
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }

    /**
     * Left empty because the title is drawn with the background, which keeps the default labels,
     * including the inventory label, off the slots.
     */
    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
    }
}
