// Stand-in for Minecraft's Player: an inventory, a permission level and the open menu.
package net.minecraft.world.entity.player;

import io.netty.buffer.Unpooled;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;

public abstract class Player extends Entity {
    private final Inventory inventory = new Inventory(this);
    public AbstractContainerMenu f_36096_;
    public Component menuTitle;
    private int containerCounter;
    /**
     * This defaults to 4, so every check passes unless lowered with setPermissionLevel. In
     * Minecraft a player's level comes from the server's operator settings.
     */
    private int permissionLevel = 4;

    protected Player(Level level) {
        super(level);
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public ItemStack m_21205_() {
        return inventory.m_36056_();
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    public OptionalInt m_5893_(MenuProvider provider) {
        return openMenu(provider, null);
    }

    /** Opens the server menu; with extra data, the client menu and its screen are built from it too. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        if (f_36096_ != null) {
            m_6915_();
        }
        int id = containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(id, inventory, this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        f_36096_ = menu;
        menuTitle = provider.m_5446_();
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
        // Here one call runs both sides. In Minecraft the server sends a packet, and the client
        // then builds its own menu and screen from the extra data.
        if (extraData != null) {
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            extraData.accept(buf);
            Screen screen = MenuScreens.create(menu.m_6772_().create(id, inventory, buf), inventory, provider.m_5446_());
            if (screen != null) {
                Minecraft.m_91087_().m_91152_(screen);
            }
        }
        return OptionalInt.of(id);
    }

    public void m_6915_() {
        AbstractContainerMenu menu = f_36096_;
        if (menu != null) {
            MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, menu));
            menu.m_6877_(this);
            // Minecraft does not clear the open menu. It points it back to the player's own
            // inventory menu.
            f_36096_ = null;
        }
        // Closing the client screen here is stub-only. In Minecraft the server sends a close
        // packet, and the client then shuts its own screen.
        if (Minecraft.m_91087_().f_91080_ != null) {
            Minecraft.m_91087_().m_91152_(null);
        }
    }

    public void m_36176_(ItemStack stack, boolean includeThrower) {
        Containers.m_18992_(m_9236_(), m_20183_().m_123341_(), m_20183_().m_123342_(), m_20183_().m_123343_(), stack);
    }
}
