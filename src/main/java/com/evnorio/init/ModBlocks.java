/*
 * Registers the two loot blocks, chest and crate, in the "evnorio" deferred block register, each
 * built from its own property chain. The suppliers are lazy, so the blocks are built only when
 * Forge fires block registration, and ModItems and ModBlockEntities read them through
 * RegistryObject.get() inside their own suppliers.
 */
package com.evnorio.init;

import com.evnorio.block.LootChestBlock;
import com.evnorio.block.LootCrateBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "evnorio");

    /**
     * The chest ends its chain with m_60955_ and the crate with m_60999_; otherwise the two differ
     * only in colour, the strength float and the sound.
     */
    public static final RegistryObject<Block> LOOT_CHEST = BLOCKS.register("loot_chest",
            () -> new LootChestBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283825_)
                    .m_60978_(2.5f)
                    .m_60918_(SoundType.f_56736_)
                    .m_60955_()));

    public static final RegistryObject<Block> LOOT_CRATE = BLOCKS.register("loot_crate",
            () -> new LootCrateBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_()));
}
