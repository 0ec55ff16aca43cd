/*
 * Registers a block item with default properties for each of the two loot blocks so they can be
 * held and placed. Each block is fetched inside its supplier, which works because Forge registers
 * blocks before items.
 */
package com.evnorio.init;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "evnorio");

    public static final RegistryObject<Item> LOOT_CHEST = ITEMS.register("loot_chest",
            () -> new BlockItem(ModBlocks.LOOT_CHEST.get(), new Item.Properties()));

    public static final RegistryObject<Item> LOOT_CRATE = ITEMS.register("loot_crate",
            () -> new BlockItem(ModBlocks.LOOT_CRATE.get(), new Item.Properties()));
}
