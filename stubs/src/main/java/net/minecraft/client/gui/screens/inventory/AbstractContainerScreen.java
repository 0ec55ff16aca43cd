// Stand-in for Minecraft's AbstractContainerScreen: a screen over a menu, drawing its slots and passing slot clicks on.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    private static final int SLOT_SIZE = 16;

    protected final T f_97732_;
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97735_;
    protected int f_97736_;

    protected AbstractContainerScreen(T menu, Inventory inv, Component title) {
        super(title);
        this.f_97732_ = menu;
    }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    protected abstract void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    /**
     * Draws nothing in this stub, unlike Minecraft, which draws the screen title and the player
     * inventory title here.
     */
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
    }

    protected void m_280072_(GuiGraphics g, int mouseX, int mouseY) {
        Slot slot = slotAt(mouseX, mouseY);
        if (slot != null && slot.m_6657_()) {
            g.m_280153_(f_96547_, slot.m_7993_(), mouseX, mouseY);
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_7286_(g, partialTick, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        for (Slot slot : f_97732_.f_38839_) {
            ItemStack stack = slot.m_7993_();
            int x = f_97735_ + slot.f_40220_;
            int y = f_97736_ + slot.f_40221_;
            g.m_280480_(stack, x, y);
            if (stack.m_41613_() > 1) {
                String count = String.valueOf(stack.m_41613_());
                g.m_280056_(f_96547_, count, x + 17 - f_96547_.m_92895_(count), y + 9, 0xFFFFFFFF, true);
            }
        }
        g.translate(f_97735_, f_97736_);
        m_280003_(g, mouseX, mouseY);
        g.translate(-f_97735_, -f_97736_);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        Slot slot = slotAt(mouseX, mouseY);
        if (slot == null) {
            return false;
        }
        // Every slot click goes on as a pickup in this stub, shift-clicks included, while
        // Minecraft also handles quick moves, drags and clicks outside the panel.
        m_6597_(slot, slot.f_40219_, button, ClickType.PICKUP);
        return true;
    }

    /**
     * Empty in this stub; Minecraft passes the click on to the game mode's inventory click
     * handler.
     */
    protected void m_6597_(Slot slot, int slotId, int mouseButton, ClickType type) {
    }

    @Override
    public void m_7379_() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null) {
            minecraft.f_91074_.m_6915_();
        }
        super.m_7379_();
    }

    private Slot slotAt(double mouseX, double mouseY) {
        for (Slot slot : f_97732_.f_38839_) {
            int x = f_97735_ + slot.f_40220_;
            int y = f_97736_ + slot.f_40221_;
            if (mouseX >= x - 1 && mouseX < x + SLOT_SIZE + 1 && mouseY >= y - 1 && mouseY < y + SLOT_SIZE + 1) {
                return slot;
            }
        }
        return null;
    }
}
