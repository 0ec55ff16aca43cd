/*
 * Declares the mod's two block entity types in a deferred register under the "evnorio" namespace,
 * each tied to its block from ModBlocks. The suppliers run only when Forge processes the register,
 * after blocks are registered, which is why ModBlocks.LOOT_CHEST.get() can be called inside them.
 * BLOCK_ENTITIES has to be registered with the mod event bus for these entries to exist.
 */
package com.evnorio.init;

import com.evnorio.blockentity.LootChestBlockEntity;
import com.evnorio.blockentity.LootCrateBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "evnorio");

    /**
     * The block array limits this type to the LOOT_CHEST block; LOOT_CRATE below does the same for
     * its own block.
     */
    public static final RegistryObject<BlockEntityType<LootChestBlockEntity>> LOOT_CHEST =
            BLOCK_ENTITIES.register("loot_chest", () -> BlockEntityType.Builder
                    .m_155273_(LootChestBlockEntity::new, new Block[]{ModBlocks.LOOT_CHEST.get()})
                    .m_58966_(null));

    public static final RegistryObject<BlockEntityType<LootCrateBlockEntity>> LOOT_CRATE =
            BLOCK_ENTITIES.register("loot_crate", () -> BlockEntityType.Builder
                    .m_155273_(LootCrateBlockEntity::new, new Block[]{ModBlocks.LOOT_CRATE.get()})
                    .m_58966_(null));
}
