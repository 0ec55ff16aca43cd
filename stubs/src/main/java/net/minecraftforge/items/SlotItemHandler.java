// Stand-in for Forge's SlotItemHandler: a menu slot that reads and writes an item handler's slot.
package net.minecraftforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private final IItemHandler handler;
    private final int index;

    public SlotItemHandler(IItemHandler handler, int index, int x, int y) {
        super(new SimpleContainer(0), index, x, y);
        this.handler = handler;
        this.index = index;
    }

    @Override
    public ItemStack m_7993_() {
        return handler.getStackInSlot(index);
    }

    @Override
    public void m_5852_(ItemStack stack) {
        if (!(handler instanceof ItemStackHandler stackHandler)) {
            throw new UnsupportedOperationException("Cannot set a stack in " + handler);
        }
        stackHandler.setStackInSlot(index, stack);
    }

    // A menu may change the slot's stack in place (merging), so the handler hears of it here.
    @Override
    public void m_6654_() {
        if (handler instanceof ItemStackHandler stackHandler) {
            stackHandler.onContentsChanged(index);
        }
    }

    @Override
    public int m_6641_() {
        return handler.getSlotLimit(index);
    }
}
