/*
 * Creates a LootCrateBlockEntity per block and ticks it through its own tick method. Using the
 * block opens its menu through NetworkHooks.openScreen with the crate's position. When the block
 * is replaced by a different block, the crate's contents are dropped first. The position written
 * into the open request is what LootCrateMenu's buffer constructor reads back to find the crate in
 * the receiving level.
 */
package com.evnorio.block;

import com.evnorio.blockentity.LootCrateBlockEntity;
import com.evnorio.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraftforge.network.NetworkHooks;

/**
 * The block of LootCrateBlockEntity. The crate's position goes with the open request, so the
 * client's LootCrateMenu finds the same block entity.
 */
public class LootCrateBlock extends BaseEntityBlock {
    public LootCrateBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new LootCrateBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // m_5776_ true yields no ticker. Otherwise m_152132_ matches type against
        // ModBlockEntities.LOOT_CRATE, and the lambda ignores level, position and state because
        // crate.tick() takes none of them.
        return level.m_5776_() ? null : m_152132_(type, ModBlockEntities.LOOT_CRATE.get(),
                (tickLevel, pos, tickState, crate) -> crate.tick());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // openScreen needs a ServerPlayer, so the player is checked along with the entity type. If
        // either check fails, nothing opens, but the result below is still returned.
        if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer
                && level.m_7702_(pos) instanceof LootCrateBlockEntity crate) {
            // The BlockPos is the only extra data written, and the client constructor of
            // LootCrateMenu reads exactly one position, so the two must stay in step.
            NetworkHooks.openScreen(serverPlayer, crate, pos);
        }
        return InteractionResult.m_19078_(level.m_5776_());
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Dropping happens only when newState is a different block, and before super.m_6810_, so
        // the crate entity can still be looked up at pos.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof LootCrateBlockEntity crate) {
            crate.dropContents(level, pos);
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
