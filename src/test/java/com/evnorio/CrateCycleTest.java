/*
 * Runs the fill, open, wait and refill cycle through the example host for the loot crate block,
 * the loot chest block and crates registered on plain blocks. GOLD sets up category gold with a
 * ten-second refill and the held diamond at 100% chance.
 */
package com.evnorio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Fill, open, wait and refill, for the loot crate, the loot chest and virtual crates.
 */
class CrateCycleTest extends WorldTest {
    private static final String[] GOLD = {"/lootchest category create gold 10", "give minecraft:diamond", "hold 0",
            "/lootchest additem gold 100"};

    @Test
    void aCrateOfAnUnknownCategoryIsNotFilled() throws Exception {
        // Deleting gold after both crates are registered leaves both pending, and the loot crate's
        // menu lists just one slot line.
        start(GOLD);
        game.run("setblock 0 64 0 evnorio:loot_crate", "look 0 64 0", "/lootchest setcrate gold",
                "setblock 1 64 0 minecraft:stone", "look 1 64 0", "/lootchest setcrate gold",
                "/lootchest category delete gold", "tick");
        assertTrue(game.run("/lootchest crateinfo").contains("Status: Pending initial fill"));
        assertTrue(game.run("look 0 64 0", "/lootchest crateinfo").contains("Status: Pending initial fill"));
        assertEquals(1, Game.count(game.run("use", "menu"), "slot"), "only the player's stack");
    }

    @Test
    void aCustomRefillTimeOverridesTheCategorys() throws Exception {
        start(GOLD);
        // CustomRefillTime 3 means 60 ticks. Opening, closing and then 61 ticks are enough for
        // loot, far short of the category's 200.
        game.run("setblock 0 64 0 evnorio:loot_crate", "look 0 64 0", "/lootchest setcrate gold",
                "data 0 64 0 CustomRefillTime 3", "tick", "use", "close", "tick 61");
        assertTrue(game.run("/lootchest crateinfo").contains("Status: Has loot"));
        game.run("setblock 1 64 1 evnorio:loot_chest", "data 1 64 1 Category gold", "data 1 64 1 CustomRefillTime 2",
                "tick", "look 1 64 1");
        String menu = game.run("use", "menu");
        // The chest's CustomRefillTime 2 means 40 ticks. After the stack is taken and 39 ticks
        // pass, one slot line is listed; the 40th tick brings the loot back.
        game.run("shiftclick " + Game.slots(menu).get(0), "close", "tick 39");
        assertEquals(1, Game.count(game.run("use", "menu"), "slot"));
        assertEquals(2, Game.count(game.run("close", "tick", "use", "menu"), "slot"), "refilled after 40 ticks");
    }

    @Test
    void openingAWaitingCrateDoesNotRestartItsCountdown() throws Exception {
        start(GOLD);
        // Two waits of 100 ticks add up to the ten-second refill only if the second open leaves
        // the countdown running. A restarted countdown would still show the crate waiting.
        game.run("setblock 1 64 0 minecraft:stone", "look 1 64 0", "/lootchest setcrate gold", "tick", "use", "close",
                "tick 100", "use", "close", "tick 100");
        assertTrue(game.run("/lootchest crateinfo").contains("Status: Has loot"));
        // The loot crate block gets the same sequence, with a final wait of 101 ticks.
        game.run("setblock 0 64 0 evnorio:loot_crate", "look 0 64 0", "/lootchest setcrate gold", "tick", "use",
                "close", "tick 100", "use", "close", "tick 101");
        assertTrue(game.run("/lootchest crateinfo").contains("Status: Has loot"));
    }
}
