package com.evnorio.menu;

import com.evnorio.init.ModMenuTypes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menu for the global crate templates. Only shows player inventory slots, at the positions
 * GlobalCrateScreen frames.
 */
public class GlobalCrateMenu extends AbstractContainerMenu {

    /**
     * Client-side constructor. The opener writes no extra data.
     */
    public GlobalCrateMenu(int containerId, Inventory playerInventory, FriendlyByteBuf extraData) {
        this(containerId, playerInventory);
    }

    /**
     * Server-side constructor.
     */
    public GlobalCrateMenu(int containerId, Inventory playerInventory) {
        super(ModMenuTypes.GLOBAL_CRATE.get(), containerId);

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 48 + col * 18, 166 + row * 18));
            }
        }

        for (int i = 0; i < 9; i++) {
            this.m_38897_(new Slot(playerInventory, i, 48 + i * 18, 224));
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        // GlobalCrateActionPacket.handle applies the same level.
        return player.m_20310_(2);
    }
}
