/*
 * Keeps the client's own record of which block positions are loot chests, one position set per
 * dimension id, in a static map that every caller shares. A dimension's set is created on its
 * first add or replaced whole by setLootChests, and a lookup on an unknown dimension answers
 * false.
 */
package com.evnorio.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class ClientLootChestData {
    private static final Map<ResourceLocation, Set<BlockPos>> lootChests = new HashMap<>();
    
    public static void setLootChests(ResourceLocation dimension, Set<BlockPos> positions) {
        // Stores a copy, so later edits to the caller's set don't reach this map.
        lootChests.put(dimension, new HashSet<>(positions));
    }
    
    public static boolean isLootChest(ResourceLocation dimension, BlockPos pos) {
        Set<BlockPos> positions = lootChests.get(dimension);
        return positions != null && positions.contains(pos);
    }
    
    public static void clear() {
        lootChests.clear();
    }
    
    public static void addLootChest(ResourceLocation dimension, BlockPos pos) {
        lootChests.computeIfAbsent(dimension, k -> new HashSet<>()).add(pos);
    }
    
    public static void removeLootChest(ResourceLocation dimension, BlockPos pos) {
        Set<BlockPos> positions = lootChests.get(dimension);
        if (positions != null) {
            positions.remove(pos);
        }
    }
}
