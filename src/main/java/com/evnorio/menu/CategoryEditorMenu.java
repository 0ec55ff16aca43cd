/*
 * Builds a container menu that holds only the player's own 36 inventory slots and is tied to one
 * category name. The client constructor reads that name from the buffer and hands off to the
 * server constructor, so both sides build the same slot layout, and CategoryEditorActionPacket
 * compares the name against each incoming edit.
 */
package com.evnorio.menu;

import com.evnorio.init.ModMenuTypes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Simple menu for category editor.
 * Only shows player inventory slots for editing mode.
 */
public class CategoryEditorMenu extends AbstractContainerMenu {
    
    /**
     * Set once at construction; CategoryEditorActionPacket.handle ignores any packet whose
     * category name differs from this value.
     */
    private final String categoryName;
    
    /**
     * Client-side constructor.
     */
    public CategoryEditorMenu(int containerId, Inventory playerInventory, FriendlyByteBuf extraData) {
        // Reads the category name from the extra data and reuses the server constructor, so slot
        // indices and positions match on both sides.
        this(containerId, playerInventory, extraData.m_130277_());
    }
    
    /**
     * Server-side constructor.
     */
    public CategoryEditorMenu(int containerId, Inventory playerInventory, String categoryName) {
        super(ModMenuTypes.CATEGORY_EDITOR.get(), containerId);
        this.categoryName = categoryName;
        
        // Player inventory (3 rows) - positioned at bottom
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Slot indices 9 to 35 form the main inventory; e.g. row 2, col 8 gives index 8 +
                // 18 + 9 = 35, drawn at x 48 + 144 = 192, y 166 + 36 = 202.
                this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 
                        48 + col * 18, 166 + row * 18));
            }
        }
        
        // Player hotbar
        for (int i = 0; i < 9; i++) {
            // Indices 0 to 8 sit at y 224, a 22-pixel gap below the last main row at 202.
            this.m_38897_(new Slot(playerInventory, i, 48 + i * 18, 224));
        }
    }
    
    /**
     * Returns the shared f_41583_ stack for every index, ignoring both the player and the index.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        // No custom slots, just allow normal inventory movement
        return ItemStack.f_41583_;
    }
    
    @Override
    public boolean m_6875_(Player player) {
        // The menu stays valid only while m_20310_(2) holds for the player, the same check both
        // action packet handlers repeat.
        return player.m_20310_(2);
    }
    
    public String getCategoryName() {
        return categoryName;
    }
}
