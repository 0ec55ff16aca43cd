/*
 * Server and client each build the same 45-slot list over the crate's inventory and the player's
 * inventory, so slot indexes match on both sides. The client constructor finds the crate from the
 * one position the opener sent. Shift-clicks move stacks between the crate part and the player
 * part. The menu stays valid only while that same entity sits at its position and the player is
 * close to it.
 */
package com.evnorio.menu;

import com.evnorio.blockentity.LootCrateBlockEntity;
import com.evnorio.init.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

/**
 * The crate's nine slots (indexes 0 to 8), then the player's inventory (9 to 35) and hotbar
 * (36 to 44).
 */
public class LootCrateMenu extends AbstractContainerMenu {
    /**
     * Kept for the validity check; the crate slots themselves read through crate.getInventory().
     */
    private final LootCrateBlockEntity crate;

    /**
     * Client-side constructor. The opener writes the crate's position as the only extra data.
     */
    public LootCrateMenu(int containerId, Inventory playerInventory, FriendlyByteBuf extraData) {
        // The position read from extraData is looked up in the level reached through
        // playerInventory.f_35978_, and the entity found there is cast to LootCrateBlockEntity.
        this(containerId, playerInventory,
                (LootCrateBlockEntity) playerInventory.f_35978_.m_9236_().m_7702_(extraData.m_130135_()));
    }

    /**
     * Server-side constructor.
     */
    public LootCrateMenu(int containerId, Inventory playerInventory, LootCrateBlockEntity crate) {
        super(ModMenuTypes.LOOT_CRATE.get(), containerId);
        this.crate = crate;

        // Crate slot i sits at x = 8 + i * 18, y = 18. With nine slots the last one is at x = 152,
        // on the single row the screen frames under its title.
        for (int i = 0; i < LootCrateBlockEntity.SLOT_COUNT; i++) {
            this.m_38897_(new SlotItemHandler(crate.getInventory(), i, 8 + i * 18, 18));
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indexes start at 9: row 0, col 0 is index 9 and row 2, col 8 is index
                // 35. The rows sit at y = 50, 68 and 86.
                this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 50 + row * 18));
            }
        }

        for (int i = 0; i < 9; i++) {
            // Hotbar indexes 0 to 8 become menu slots 36 to 44, in a row at y = 108.
            this.m_38897_(new Slot(playerInventory, i, 8 + i * 18, 108));
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        // The copy is what gets returned, because the slot's own stack is changed in place by the
        // move.
        ItemStack original = stack.m_41777_();
        // Example: index 3 tries menu slots 9 to 44, starting from the end. Index 20 tries slots 0
        // to 8, starting from the front.
        int crateSlots = LootCrateBlockEntity.SLOT_COUNT;
        // Crate stacks go to the player's slots, last slot first; player stacks go to the crate.
        boolean moved = index < crateSlots
                ? this.m_38903_(stack, crateSlots, this.f_38839_.size(), true)
                : this.m_38903_(stack, 0, crateSlots, false);
        if (!moved) {
            return ItemStack.f_41583_;
        }
        // A fully moved stack leaves ItemStack.f_41583_ in the slot. A partial move keeps the rest
        // there and calls m_6654_ on the slot.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return original;
    }

    @Override
    public boolean m_6875_(Player player) {
        BlockPos pos = crate.m_58899_();
        // The check is by identity, not by type, so a crate broken and replaced by a new crate
        // entity at the same position also ends the menu.
        if (player.m_9236_().m_7702_(pos) != crate) {
            return false;
        }
        // The distance is taken from the block's centre (each coordinate plus 0.5) and compared
        // with 64.0.
        return player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0;
    }
}
