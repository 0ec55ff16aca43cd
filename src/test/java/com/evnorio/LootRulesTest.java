/*
 * Checks the bounds loot rules keep, each test in a new temporary world. One calls generateLoot on
 * in-memory categories; the other pushes out-of-range values through packets, editor fields and a
 * saved tag and reads back what was stored.
 */
package com.evnorio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnorio.data.LootCategory;
import com.evnorio.data.LootCategoryManager;
import com.evnorio.data.LootEntry;
import com.evnorio.network.CategoryEditorActionPacket;
import com.evnorio.network.ModNetworking;

import java.time.Duration;
import java.util.Random;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class LootRulesTest extends WorldTest {
    @Test
    void generatedLootStaysWithinItsBounds() throws Exception {
        start();
        LootCategory category = new LootCategory("Gold");
        assertTrue(category.generateLoot(new Random(1), 3, 6).isEmpty(), "a category with no entries gives nothing");
        category.addEntry(new LootEntry(new ResourceLocation("diamond"), 2, null, 0.01f));
        assertEquals(3, category.generateLoot(new Random(1), 3, 6).size(), "rolled again up to the minimum");
        // Nine entries at chance 100 make ten in all, more than the maximum of 4 below, so the
        // expected size shows the trim.
        for (int i = 0; i < 9; i++) {
            category.addEntry(new LootEntry(new ResourceLocation("apple"), 1, null, 100f));
        }
        assertEquals(4, category.generateLoot(new Random(1), 1, 4).size(), "trimmed to the maximum");
        LootCategory removed = new LootCategory("Removed");
        removed.addEntry(new LootEntry(new ResourceLocation("evnorio:removed_item"), 1, null, 100f));
        // The preemptive timeout turns an endless reroll toward the minimum of 3, which no entry
        // here can satisfy, into a failure rather than a hang.
        assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(5), () -> removed.generateLoot(new Random(1), 3, 6)).isEmpty(),
                "entries whose items are gone give nothing");
    }

    @Test
    void chancesCountsAndRefillTimesAreClamped() throws Exception {
        start("/lootchest category create gold", "give minecraft:diamond", "/lootchest editor gold", "click 168 243");
        // Chance 250, count 0 and refill time 5 are sent directly as packets; the info line must
        // then show 100.0%, x1 and 10 seconds.
        ModNetworking.sendToServer(CategoryEditorActionPacket.setChance("gold", 0, 250f));
        ModNetworking.sendToServer(CategoryEditorActionPacket.setCount("gold", 0, 0));
        ModNetworking.sendToServer(CategoryEditorActionPacket.setRefillTime("gold", 5));
        String info = game.run("/lootchest category info gold");
        assertTrue(info.contains("diamond x1 (100.0%)") && info.contains("Refill time: 10 seconds"), info);
        // Types 0 into one editor field and 99 into another; the asserts below read them back as
        // chance and count.
        game.run("click 290 37", "key 259", "key 259", "key 259", "key 259", "key 259", "type 0", "key 257",
                "click 228 37", "key 259", "type 99", "key 257");
        LootEntry entry = LootCategoryManager.getInstance().getCategory("gold").getEntries().get(0);
        assertEquals(0.01f, entry.getChance(), "a typed chance of 0 is raised to 0.01");
        assertEquals(64, entry.getCount(), "a typed count is held to 64");
        CompoundTag saved = entry.save();
        // Writing 150 straight into the saved tag skips the entry's setters, so LootEntry.load
        // must apply the bound of 100 on its own.
        saved.m_128350_("chance", 150f);
        assertEquals(100f, LootEntry.load(saved).getChance(), "a stored chance is held to 100");
    }
}
