/*
 * Creates a LootChestBlockEntity for each placed block and gives that entity type a ticker that
 * calls LootChestBlockEntity.serverTick. Using the block hands the found entity straight to
 * m_5893_. When the block is removed for a different block, the entity's dropContents runs before
 * the base class's removal. The ticker and the opening both act only where level.m_5776_() is
 * false.
 */
package com.evnorio.block;

import com.evnorio.blockentity.LootChestBlockEntity;
import com.evnorio.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The block of LootChestBlockEntity: it opens the chest as its own menu and drops the contents
 * when replaced.
 */
public class LootChestBlock extends BaseEntityBlock {
    public LootChestBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new LootChestBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is returned when m_5776_ is true. Otherwise m_152132_ ties serverTick to
        // ModBlockEntities.LOOT_CHEST, so only entities of that registered type tick.
        return level.m_5776_() ? null : m_152132_(type, ModBlockEntities.LOOT_CHEST.get(), LootChestBlockEntity::serverTick);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Unlike LootCrateBlock, no position is sent along: the entity itself is handed to
        // m_5893_.
        if (!level.m_5776_() && level.m_7702_(pos) instanceof LootChestBlockEntity chest) {
            player.m_5893_(chest);
        }
        // The result comes from m_19078_ keyed on m_5776_ alone, whether or not a chest entity was
        // found.
        return InteractionResult.m_19078_(level.m_5776_());
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Contents drop only when newState belongs to another block. The lookup runs before
        // super.m_6810_, while the entity can still be found at pos.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof LootChestBlockEntity chest) {
            chest.dropContents(level, pos);
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
