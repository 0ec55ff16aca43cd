// Stand-in for Minecraft's player Inventory: 36 slots, 0 to 8 being the hotbar.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public final Player f_35978_;
    public int f_35977_;

    public Inventory(Player player) {
        // Only the 36 main slots exist here. Minecraft's Inventory also counts the armour and
        // off-hand slots, 41 in all.
        super(36);
        this.f_35978_ = player;
    }

    public ItemStack m_36056_() {
        return m_8020_(f_35977_);
    }

    public boolean m_36054_(ItemStack stack) {
        for (int pass = 0; pass < 2; pass++) {
            for (int n = -1; n < m_6643_() && !stack.m_41619_(); n++) {
                int slot = n < 0 ? f_35977_ : n;
                ItemStack held = m_8020_(slot);
                int limit = Math.min(m_6893_(), stack.m_41741_());
                if (pass == 0 && ItemStack.m_150942_(held, stack) && !held.m_41619_()) {
                    int amount = Math.max(0, Math.min(limit - held.m_41613_(), stack.m_41613_()));
                    held.m_41764_(held.m_41613_() + amount);
                    stack.m_41774_(amount);
                } else if (pass == 1 && held.m_41619_()) {
                    ItemStack placed = stack.m_41777_();
                    placed.m_41764_(Math.min(limit, stack.m_41613_()));
                    stack.m_41774_(placed.m_41613_());
                    m_6836_(slot, placed);
                }
            }
        }
        return stack.m_41619_();
    }
}
