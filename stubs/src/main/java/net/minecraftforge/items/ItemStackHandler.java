// Stand-in for Forge's ItemStackHandler: a fixed array of stacks, saved as {Items:[{Slot, ...stack}], Size}.
package net.minecraftforge.items;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandler {
    private ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = emptySlots(size);
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks[checked(slot)];
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[checked(slot)] = stack;
        onContentsChanged(slot);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = getStackInSlot(slot);
        int taken = Math.min(amount, Math.min(existing.m_41613_(), existing.m_41741_()));
        if (existing.m_41619_() || taken <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack out = withCount(existing, taken);
        if (!simulate) {
            if (taken == existing.m_41613_()) {
                stacks[slot] = ItemStack.f_41583_;
            } else {
                existing.m_41774_(taken);
            }
            onContentsChanged(slot);
        }
        return out;
    }

    @Override
    public int getSlotLimit(int slot) {
        return 64;
    }

    public CompoundTag serializeNBT() {
        ListTag items = new ListTag();
        for (int i = 0; i < stacks.length; i++) {
            if (!stacks[i].m_41619_()) {
                CompoundTag item = new CompoundTag();
                item.m_128405_("Slot", i);
                stacks[i].m_41739_(item);
                items.add(item);
            }
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Items", items);
        tag.m_128405_("Size", stacks.length);
        return tag;
    }

    public void deserializeNBT(CompoundTag tag) {
        stacks = emptySlots(tag.m_128441_("Size") ? tag.m_128451_("Size") : stacks.length);
        ListTag items = tag.m_128437_("Items", 10);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag item = items.m_128728_(i);
            int slot = item.m_128451_("Slot");
            if (slot >= 0 && slot < stacks.length) {
                stacks[slot] = ItemStack.m_41712_(item);
            }
        }
    }

    protected void onContentsChanged(int slot) {
    }

    private int checked(int slot) {
        if (slot < 0 || slot >= stacks.length) {
            throw new IndexOutOfBoundsException("Slot " + slot + " not in 0.." + (stacks.length - 1));
        }
        return slot;
    }

    private static ItemStack withCount(ItemStack stack, int count) {
        ItemStack copy = stack.m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    private static ItemStack[] emptySlots(int size) {
        ItemStack[] slots = new ItemStack[size];
        Arrays.fill(slots, ItemStack.f_41583_);
        return slots;
    }
}
