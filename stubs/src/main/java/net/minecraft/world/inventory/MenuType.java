// Stand-in for Minecraft's MenuType: a kind of menu, with the factory that builds its client side.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    /**
     * Both types are built with a null factory, so create always throws for them. Minecraft's own
     * menu types always carry a constructor.
     */
    public static final MenuType<ChestMenu> f_39957_ = new MenuType<>(null);
    public static final MenuType<ChestMenu> f_39959_ = new MenuType<>(null);

    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    public T create(int containerId, Inventory inventory, FriendlyByteBuf buf) {
        if (factory == null) {
            throw new IllegalStateException("This menu type has no client factory");
        }
        return factory.create(containerId, inventory, buf);
    }
}
