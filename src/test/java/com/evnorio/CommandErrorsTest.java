/*
 * Checks that /lootchest commands refuse bad input with the expected error text. The cases are an
 * unknown category, bad item indexes and argument values, and crate commands run with no block or
 * no registered crate in view.
 */
package com.evnorio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CommandErrorsTest extends WorldTest {
    @Test
    void anUnknownCategoryIsRefused() throws Exception {
        start("give minecraft:diamond", "setblock 1 64 1 minecraft:stone", "look 1 64 1");
        // No category gold is ever created, so every command in the list must print the same
        // refusal. The command is passed as the failure message to show which one broke.
        for (String command : new String[] {"category delete gold", "category info gold", "category settime gold 20",
                "additem gold 50", "removeitem gold 0", "clearitems gold", "setchance gold 0 5", "setcount gold 0 5",
                "setcrate gold", "editor gold"}) {
            assertTrue(game.run("/lootchest " + command).contains("! Category 'gold' does not exist!"), command);
        }
    }

    @Test
    void aBadIndexOrValueIsRefused() throws Exception {
        start("/lootchest category create gold");
        // The new category has no items, so index 0 is already out of range for removeitem and
        // setchance.
        assertTrue(game.run("/lootchest removeitem gold 0").contains("! Invalid item index: 0"));
        assertTrue(game.run("/lootchest setchance gold 0 5").contains("! Invalid item index: 0"));
        // These two refusals come from the argument bounds: counts start at 0 and refill times at
        // 10.
        assertTrue(game.run("/lootchest setcount gold -1 5").contains("! Integer must not be less than 0, found -1"));
        assertTrue(game.run("/lootchest category settime gold 5").contains("! Integer must not be less than 10, found 5"));
    }

    @Test
    void crateCommandsNeedAnAimedCrate() throws Exception {
        start("/lootchest category create gold", "look none");
        for (String command : new String[] {"setcrate gold", "removecrate", "crateinfo", "refillcrate"}) {
            assertTrue(game.run("/lootchest " + command).contains("! You must be looking at a block!"), command);
        }
        // Aiming at a stone block passes the look check but finds no registered crate there.
        game.run("setblock 1 64 1 minecraft:stone", "look 1 64 1");
        assertTrue(game.run("/lootchest crateinfo").contains("! No crate registered at this position!"));
        assertTrue(game.run("/lootchest removecrate").contains("! No crate registered at this position!"));
        // A loot crate block counts as a crate even when unregistered, so refillcrate gets past
        // that check and stops at the missing category.
        game.run("setblock 1 64 1 evnorio:loot_crate");
        assertTrue(game.run("/lootchest refillcrate").contains("! This crate has no category assigned!"));
    }
}
