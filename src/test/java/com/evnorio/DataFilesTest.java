/*
 * Checks the managers' persistence. Each of the four data files is written and read back across a
 * restart, crates are keyed by dimension as well as position, and entries whose block is gone are
 * dropped after a tick.
 */
package com.evnorio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnorio.data.LootChestManager;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/**
 * The managers' keys, the removal of vanished blocks, and save and load of each data file.
 */
class DataFilesTest extends WorldTest {
    @Test
    void eachDataFileKeepsItsEntriesAcrossARestart() throws Exception {
        start("/lootchest category create gold 40", "give minecraft:diamond 3", "hold 0");
        CompoundTag tag = new CompoundTag();
        // The held diamonds get a Damage tag, so the restart can show that a category item keeps
        // its NBT.
        tag.m_128405_("Damage", 7);
        Game.player().m_21205_().m_41751_(tag);
        // Hotbar slot 1 holds the stone, and click 186 243 picks it for a template with category
        // gold and refill 25.
        game.run("/lootchest additem gold 12.5", "give minecraft:stone", "/lootchest globalcrate", "click 186 243",
                "type gold", "click 200 88", "key 259", "type 25", "click 200 120", "close",
                "setblock 1 64 1 minecraft:stone", "look 1 64 1", "/lootchest setcrate gold", "tick", "use", "close");
        // A chest is tracked straight through LootChestManager, with no block placed, to give the
        // fourth file an entry. Unlike the second test, no tick runs before the restart.
        LootChestManager.getInstance().getOrCreateChest(Level.f_46429_, new BlockPos(3, 70, 3)).setCategoryName("gold");
        String start = game.restart();
        // The restart log must report one entry for each of the four files.
        assertTrue(start.contains("Loaded 1 loot categories.") && start.contains("Loaded 1 managed crates.")
                && start.contains("Loaded 1 global crate templates.") && start.contains("Loaded 1 loot chests."), start);
        assertTrue(game.run("/lootchest category info gold").contains("diamond x3 (12.5%) [NBT]"));
        // The crate looted before the restart must still be waiting, showing 40 seconds.
        assertTrue(game.run("setblock 1 64 1 minecraft:stone", "look 1 64 1", "/lootchest crateinfo")
                .contains("Status: Waiting for refill in 40 seconds"));
        String templates = game.run("/lootchest globalcrate", "frame");
        assertTrue(templates.contains("Cat: gold") && templates.contains("25s"), templates);
        assertTrue(LootChestManager.getInstance().getChest(Level.f_46429_, new BlockPos(3, 70, 3)).getCategoryName().equals("gold"));
    }

    @Test
    void cratesAreKeyedByDimensionAndDroppedWhenTheirBlockVanishes() throws Exception {
        // The same coordinates in two dimensions give two separate crates.
        start("/lootchest category create gold", "setblock 1 64 1 minecraft:stone", "look 1 64 1",
                "/lootchest setcrate gold", "dim the_nether", "setblock 1 64 1 minecraft:stone", "/lootchest setcrate gold");
        assertTrue(game.run("/lootchest listcrates").contains("=== Loot Crates (2) ==="));
        // The nether is the current dimension here, so only the overworld crate remains after the
        // tick.
        game.run("setblock 1 64 1 minecraft:air", "tick");
        String list = game.run("/lootchest listcrates");
        assertTrue(list.contains("=== Loot Crates (1) ===") && list.contains("overworld @ 1, 64, 1"), list);
        // The chest is tracked at a position with no chest block. After one tick and a restart,
        // none is loaded.
        LootChestManager.getInstance().getOrCreateChest(Level.f_46428_, new BlockPos(2, 64, 2)).setCategoryName("gold");
        game.run("tick");
        assertTrue(game.restart().contains("Loaded 0 loot chests."), "a tracked chest whose block is gone is dropped");
    }
}
