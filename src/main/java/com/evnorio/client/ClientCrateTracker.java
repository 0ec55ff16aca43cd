/*
 * Keeps a static client-side copy of crate states keyed by block position, plus the two texts the
 * crosshair overlay displays. Calling update replaces the whole map and both texts together, so
 * any position missing from the new map stops being tracked.
 */
package com.evnorio.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

public class ClientCrateTracker {
    /**
     * refillAtGameTime is an absolute game time, not a duration; the overlay subtracts the level's
     * current time to get the ticks remaining.
     */
    public static record CrateState(boolean hasLoot, boolean isWaitingForRefill, long refillAtGameTime) {}
    
    private static final Map<BlockPos, CrateState> TRACKED_CRATES = new HashMap<>();
    private static String searchText = "[Fouiller]";
    /**
     * The overlay replaces {time} with an m:ss countdown.
     */
    private static String cooldownText = "Disponible dans {time}";

    public static boolean isTracked(BlockPos pos) {
        return TRACKED_CRATES.containsKey(pos);
    }

    public static CrateState getState(BlockPos pos) {
        return TRACKED_CRATES.get(pos);
    }

    public static void clear() {
        TRACKED_CRATES.clear();
    }

    public static void update(Map<BlockPos, CrateState> states, String newSearchText, String newCooldownText) {
        TRACKED_CRATES.clear();
        TRACKED_CRATES.putAll(states);
        searchText = newSearchText;
        cooldownText = newCooldownText;
    }

    public static String getSearchText() {
        return searchText;
    }

    public static String getCooldownText() {
        return cooldownText;
    }
}
