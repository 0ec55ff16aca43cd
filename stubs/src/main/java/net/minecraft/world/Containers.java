// Stand-in for Minecraft's Containers: dropping stacks into the world, shown as printed lines.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.m_41619_()) {
            return;
        }
        // This prints a line where Minecraft spawns item entities. As in the real method, the
        // stack passed in ends up empty.
        System.out.println("dropped " + stack + " at " + (int) Math.floor(x) + " " + (int) Math.floor(y) + " "
                + (int) Math.floor(z));
        stack.m_41764_(0);
    }

    public static void m_19002_(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), container.m_8020_(i));
        }
    }
}
