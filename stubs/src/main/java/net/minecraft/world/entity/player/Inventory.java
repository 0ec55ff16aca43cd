// Stand-in for Minecraft's player Inventory: 36 slots, 0 to 8 being the hotbar.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final Player f_35978_;
    public int f_35977_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public ItemStack m_36056_() {
        return items.get(f_35977_);
    }

    public boolean m_36054_(ItemStack stack) {
        for (int pass = 0; pass < 2; pass++) {
            for (int n = -1; n < items.size() && !stack.m_41619_(); n++) {
                int slot = n < 0 ? f_35977_ : n;
                ItemStack held = items.get(slot);
                int limit = Math.min(m_6893_(), stack.m_41741_());
                if (pass == 0 && ItemStack.m_150942_(held, stack) && !held.m_41619_()) {
                    int amount = Math.max(0, Math.min(limit - held.m_41613_(), stack.m_41613_()));
                    held.m_41764_(held.m_41613_() + amount);
                    stack.m_41774_(amount);
                } else if (pass == 1 && held.m_41619_()) {
                    ItemStack placed = stack.m_41777_();
                    placed.m_41764_(Math.min(limit, stack.m_41613_()));
                    stack.m_41774_(placed.m_41613_());
                    items.set(slot, placed);
                }
            }
        }
        return stack.m_41619_();
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public boolean m_7983_() {
        return items.stream().allMatch(ItemStack::m_41619_);
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return ContainerHelper.m_18969_(items, slot, amount);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(items, slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        return true;
    }

    @Override
    public void m_6211_() {
        items.clear();
    }
}
