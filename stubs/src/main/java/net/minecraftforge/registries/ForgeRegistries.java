// Stand-in for Forge's ForgeRegistries: the registries the mod uses.
package net.minecraftforge.registries;

import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Only four registries; Forge has many more.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new MapRegistry<>();
    public static final IForgeRegistry<Item> ITEMS = new MapRegistry<>();
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new MapRegistry<>();
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new MapRegistry<>();
}
