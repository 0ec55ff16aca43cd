/*
 * Records when a player opens a registered chest that still has loot, and tells
 * LootChestManager.onPlayerOpenContainer once that menu closes. Both events resolve the chest
 * position through findBlockPos. They then build the same string key from the level and position.
 * The only state is the static openedChests set: open adds a key and close removes it. A close
 * therefore reports only if a matching open came first, and the key has no player in it, so every
 * player with that chest open shares one entry.
 */
package com.evnorio.event;

import com.evnorio.data.LootChestData;
import com.evnorio.data.LootChestManager;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles container open/close events to track when players finish looting chests.
 */
@Mod.EventBusSubscriber(modid = "evnorio")
public class ContainerOpenHandler {
    
    /**
     * Keys are the level's m_46472_().m_135782_() string, a colon, then the position's m_123344_()
     * value; an entry lives from a qualifying open until the next close at that position.
     */
    private static final Set<String> openedChests = new HashSet<>();
    
    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        // Both handlers act only for a ServerPlayer in a ServerLevel, so nothing is tracked on the
        // client side.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        
        BlockPos pos = findBlockPos(event.getContainer(), level, player);
        if (pos == null) return;
        
        if (LootChestManager.getInstance().hasChest(level.m_46472_(), pos)) {
            LootChestData chestData = LootChestManager.getInstance().getChest(level.m_46472_(), pos);
            // A registered chest with no loot is never added, so its later close sends nothing to
            // the manager.
            if (chestData != null && chestData.hasLoot()) {
                String key = level.m_46472_().m_135782_().toString() + ":" + pos.m_123344_();
                openedChests.add(key);
            }
        }
    }
    
    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        
        BlockPos pos = findBlockPos(event.getContainer(), level, player);
        if (pos == null) return;
        
        String key = level.m_46472_().m_135782_().toString() + ":" + pos.m_123344_();
        // remove returns true only for a key added on open, so a second close, or a close at an
        // untracked position, does nothing.
        if (openedChests.remove(key)) {
            LootChestManager.getInstance().onPlayerOpenContainer(level, pos);
        }
    }
    
    /**
     * Tries, in order: a slot whose container is a block entity, a reflective search of the first
     * slot's container, a registered chest the player is looking at, then a registered chest near
     * the player that is one half of the double chest the menu shows. Open and close each resolve
     * the position on their own.
     */
    private static BlockPos findBlockPos(AbstractContainerMenu menu, ServerLevel level, ServerPlayer player) {
        if (!menu.f_38839_.isEmpty()) {
            // The first slot backed by a block entity wins, even if later slots belong to another
            // block.
            for (Slot slot : menu.f_38839_) {
                if (slot.f_40218_ instanceof BlockEntity be) {
                    return be.m_58899_();
                }
            }
            
            // Only slot 0's container is searched by reflection.
            BlockPos pos = findBlockPosViaReflection(menu.f_38839_.get(0).f_40218_);
            if (pos != null) return pos;
        }
        
        BlockPos lookingAt = getBlockPlayerIsLookingAt(player);
        if (lookingAt != null && LootChestManager.getInstance().hasChest(level.m_46472_(), lookingAt)) {
            return lookingAt;
        }
        
        // The search radius of 5 matches the 5.0 reach used in getBlockPlayerIsLookingAt.
        return findNearbyRegisteredChest(level, player.m_20183_(), 5, menu);
    }
    
    private static BlockPos findBlockPosViaReflection(Object container) {
        if (container == null) return null;
        
        try {
            Class<?> clazz = container.getClass();
            // Walks from the concrete class up through its superclasses, stopping before Object.
            // Within a class, fields are checked in getDeclaredFields order.
            while (clazz != null && clazz != Object.class) {
                for (Field field : clazz.getDeclaredFields()) {
                    if (field.getType() == BlockPos.class) {
                        field.setAccessible(true);
                        Object value = field.get(container);
                        // A field of the right type whose value is null is skipped, and the search
                        // goes on.
                        if (value instanceof BlockPos blockPos) {
                            return blockPos;
                        }
                    }
                    if (BlockEntity.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        Object value = field.get(container);
                        if (value instanceof BlockEntity blockEntity) {
                            return blockEntity.m_58899_();
                        }
                    }
                }
                clazz = clazz.getSuperclass();
            }
        } catch (Exception e) {
        }
        
        return null;
    }
    
    private static BlockPos getBlockPlayerIsLookingAt(ServerPlayer player) {
        HitResult hitResult = player.m_19907_(5.0, 0.0F, false);
        // Only a block hit gives a position; findBlockPos still checks that it is a registered
        // chest.
        if (hitResult instanceof BlockHitResult blockHit) {
            return blockHit.m_82425_();
        }
        return null;
    }
    
    /**
     * Returns the first chest in the same dimension that passes the range check and is one half of
     * the double chest the menu shows, in iteration order, not necessarily the nearest. Any other
     * menu opened nearby is not a chest's.
     */
    private static BlockPos findNearbyRegisteredChest(ServerLevel level, BlockPos playerPos, int range, AbstractContainerMenu menu) {
        // Scans every registered chest on each call, so the cost grows with the number of chests
        // in all dimensions.
        for (LootChestData chest : LootChestManager.getInstance().getAllChests()) {
            if (!chest.getDimension().equals(level.m_46472_())) continue;
            
            BlockPos chestPos = chest.getPos();
            if (chestPos.m_123314_(playerPos, range) && !menu.f_38839_.isEmpty()
                    && menu.f_38839_.get(0).f_40218_ instanceof CompoundContainer both
                    && level.m_7702_(chestPos) instanceof Container half && both.m_18927_(half)) {
                return chestPos;
            }
        }
        return null;
    }
}
