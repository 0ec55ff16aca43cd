/*
 * Plays the mod's features through the example host and checks the printed output: startup and
 * registration, category commands, both loot blocks, crates on plain blocks and vanilla chests,
 * the editor and template screens, persistence, the overlay, config values, suggestions and
 * permission levels. Clicks use screen coordinates. With the template screen at (112, 11) and
 * GlobalCrateMenu's hotbar at x = 48 + i * 18, y = 224, click 168 243 lands on hotbar slot 0 and
 * 186 243 on slot 1.
 */
package com.evnorio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnorio.client.ClientCrateTracker;
import com.evnorio.data.LootChestManager;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test a job of shared/jobs.md, played through the example host. Screens are 480 x 270 GUI
 * pixels; the editor and template screens start at (112, 11), the crate screen at (152, 69).
 */
class JobsTest extends WorldTest {
    @Test
    void startLoadsTheModAndItsData() throws Exception {
        // The host runs as a separate JVM on this test's classpath, so its startup and shutdown
        // lines come from a fresh process.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), "host.ExampleHost", world.toString()).redirectErrorStream(true).start();
        // Closing the input after stop ends what the host can read.
        try (var in = process.getOutputStream()) {
            in.write("/lootchest category list\nstop\n".getBytes());
        }
        // readAllBytes waits until the process closes its output, which includes its error stream.
        String out = new String(process.getInputStream().readAllBytes());
        // The expected lines cover, in turn, initialization, command registration, data load, the
        // list command's reply and the save at stop.
        for (String line : new String[] {"EvnoRio initialized!", "EvnoRio commands registered!", "EvnoRio data loaded!",
                "No categories defined.", "EvnoRio data saved!"}) {
            assertTrue(out.contains(line), out);
        }
        // The in-process start lets the registries be checked: each id must exist as a block, an
        // item and a block entity type.
        start();
        for (String id : new String[] {"evnorio:loot_chest", "evnorio:loot_crate"}) {
            assertTrue(ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id)) != null);
            assertTrue(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)) != null);
            assertTrue(ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(new ResourceLocation(id)) != null);
        }
        assertTrue(ForgeRegistries.MENU_TYPES.getValue(new ResourceLocation("evnorio:category_editor")) != null);
    }

    @Test
    void categoriesAreCreatedListedAndDeleted() throws Exception {
        start();
        // 60 is the refill time in seconds, echoed back as 60s.
        assertTrue(game.run("/lootchest category create gold 60").contains("Created category 'gold' with refill time 60s"));
        // A second create with the same name is refused rather than replacing the category.
        assertTrue(game.run("/lootchest category create gold").contains("! Category 'gold' already exists!"));
        assertTrue(game.run("/lootchest category settime gold 90").contains("Set refill time for 'gold' to 90 seconds"));
        assertTrue(game.run("/lootchest category list").contains("gold: 0 items, 90s refill"));
        assertTrue(game.run("/lootchest category info gold").contains("Refill time: 90 seconds"));
        assertTrue(game.run("/lootchest category delete gold").contains("Deleted category 'gold'"));
        assertTrue(game.run("/lootchest category list").contains("No categories defined."));
    }

    @Test
    void categoryItemsKeepTheHeldStack() throws Exception {
        start("/lootchest category create gold", "give minecraft:diamond 3", "hold 0");
        CompoundTag tag = new CompoundTag();
        // The Owner tag on the held diamonds is what makes additem report [with NBT].
        tag.m_128359_("Owner", "steve");
        Game.player().m_21205_().m_41751_(tag);
        assertTrue(game.run("/lootchest additem gold 25").contains("Added minecraft:diamond x3 (25.0%) to category 'gold' [with NBT]"));
        String info = game.run("/lootchest category info gold");
        // The host renders clickable text as label<action>. [X] runs removeitem, while [%] and [Q]
        // only suggest setchance and setcount for the player to finish.
        assertTrue(info.contains("[0] [X]<run:/lootchest removeitem gold 0> [%]<suggest:/lootchest setchance gold 0 > "
                + "[Q]<suggest:/lootchest setcount gold 0 > diamond x3 (25.0%) [NBT]"));
        // Hotbar slot 1 is empty, so additem refuses.
        assertTrue(game.run("hold 1", "/lootchest additem gold 25").contains("! You must hold an item in your main hand!"));
        game.run("/lootchest setchance gold 0 60", "/lootchest setcount gold 0 5");
        assertTrue(game.run("/lootchest category info gold").contains("diamond x5 (60.0%)"));
        // The list has a single item, so index 1 is out of range.
        assertTrue(game.run("/lootchest setcount gold 1 5").contains("! Invalid item index: 1"));
        assertTrue(game.run("/lootchest removeitem gold 0").contains("Removed item at index 0 from 'gold'"));
        // Adding an item and then clearing shows that clearitems empties the list.
        game.run("hold 0", "/lootchest additem gold 25", "/lootchest clearitems gold");
        assertTrue(game.run("/lootchest category info gold").contains("Items (0):"));
    }

    @Test
    void lootCrateFillsOpensAndRefills() throws Exception {
        start("/lootchest category create gold 10", "give minecraft:diamond", "hold 0", "/lootchest additem gold 100",
                "setblock 0 64 0 evnorio:loot_crate", "look 0 64 0", "/lootchest setcrate gold", "tick");
        String menu = game.run("use", "menu");
        // Crate slots are menu slots 0 to 8, so this counts loot stacks only. The assertion
        // accepts three to six of them.
        long crateStacks = menu.lines().filter(l -> l.matches("  slot [0-8]: .*")).count();
        assertTrue(crateStacks >= 3 && crateStacks <= 6, menu);
        String frame = game.run("frame");
        assertTrue(frame.contains("Loot Crate") && frame.contains("Diamond"), frame);
        // Game.slots(menu).get(0) is the first listed slot, a crate slot here, and shift-clicking
        // it moves one diamond to the player.
        assertTrue(game.run("shiftclick " + Game.slots(menu).get(0)).contains("Moved: 1 minecraft:diamond"));
        game.run("close", "tick");
        // One tick after closing, the ten-second wait shows 9 seconds.
        assertTrue(game.run("/lootchest crateinfo").contains("Status: Waiting for refill in 9 seconds"));
        game.run("tick 200");
        // After 200 more ticks the crate has loot and reports its timer stopped.
        assertTrue(game.run("/lootchest crateinfo").contains("Status: Has loot (timer stopped)"));
        assertTrue(game.run("/lootchest refillcrate").contains("Forced crate refill with category 'gold'"));
        // Breaking the crate drops its contents and unregisters it.
        assertTrue(game.run("break").contains("dropped 1 minecraft:diamond at 0 64 0"));
        assertTrue(game.run("/lootchest listcrates").contains("No Loot Crates registered."));
        game.run("setblock 0 64 0 evnorio:loot_crate", "/lootchest setcrate gold");
        // removecrate unregisters the crate but keeps the block, whose crateinfo then reports no
        // category.
        assertTrue(game.run("/lootchest removecrate").contains("Removed crate at 0, 64, 0"));
        assertTrue(game.run("/lootchest crateinfo").contains("Category: None"));
    }

    @Test
    void virtualCratesOnAChestAndOnAPlainBlock() throws Exception {
        start("/lootchest category create gold 10", "give minecraft:diamond", "hold 0", "/lootchest additem gold 100",
                "setblock 2 64 0 minecraft:chest", "look 2 64 0", "/lootchest setcrate gold", "tick");
        // A vanilla chest registered as a crate holds its loot in the chest itself, so two slot
        // lines appear.
        assertEquals(2, Game.count(game.run("use", "menu"), "slot"), "the chest holds one stack, the player one");
        game.run("close");
        // The status is read right after close with no tick, so the full 10 seconds remain.
        assertTrue(game.run("/lootchest crateinfo").contains("Status: Waiting for refill in 10 seconds"));
        game.run("tick 200");
        assertTrue(game.run("/lootchest crateinfo").contains("Status: Has loot (timer stopped)"));

        game.run("setblock 3 64 0 minecraft:stone", "look 3 64 0", "/lootchest setcrate gold", "tick");
        String menu = game.run("use", "menu");
        // A plain stone block has no inventory of its own, yet use opens a Loot Crate menu with
        // slots.
        assertTrue(menu.contains("Menu: Loot Crate") && menu.contains("slot"), menu);
        game.run("close");
        assertTrue(game.run("/lootchest crateinfo").contains("Status: Waiting for refill in 10 seconds"));
        // refillcrate fills at once, cutting the wait short.
        assertTrue(game.run("/lootchest refillcrate").contains("Forced crate refill with category 'gold'"));
        assertTrue(game.run("/lootchest crateinfo").contains("Status: Has loot"));
        // Opening, closing and 200 ticks, the full ten seconds, bring it back to Has loot.
        game.run("use", "close", "tick 200");
        assertTrue(game.run("/lootchest crateinfo").contains("Status: Has loot"));
        assertTrue(game.run("/lootchest removecrate").contains("Removed crate at 3, 64, 0"));
        // After removecrate, nothing is registered at the plain block.
        assertTrue(game.run("/lootchest crateinfo").contains("! No crate registered at this position!"));
    }

    @Test
    void listcratesShowsEveryCrate() throws Exception {
        // One crate on stone in the overworld and a loot crate block in the nether.
        start("/lootchest category create gold", "setblock 1 64 1 minecraft:stone", "look 1 64 1",
                "/lootchest setcrate gold", "dim the_nether", "setblock 4 70 4 evnorio:loot_crate", "look 4 70 4",
                "/lootchest setcrate gold");
        String list = game.run("/lootchest listcrates");
        assertTrue(list.contains("=== Loot Crates (2) ==="));
        // Each entry has a teleport link to its coordinates, then the dimension, the position and
        // the category.
        assertTrue(list.contains("[TP]<run:/tp @s 1 64 1> overworld @ 1, 64, 1 [gold]"));
        assertTrue(list.contains("[TP]<run:/tp @s 4 70 4> the_nether @ 4, 70, 4 [gold]"));
    }

    @Test
    void dataSurvivesSaveReloadAndRestart() throws Exception {
        // Sets up a category, a crate on stone and a template for gold, so all three stores hold
        // data.
        start("/lootchest category create gold 45", "give minecraft:stone", "setblock 1 64 1 minecraft:stone",
                "look 1 64 1", "/lootchest setcrate gold", "/lootchest globalcrate", "click 168 243",
                "type gold", "click 200 120", "close");
        assertTrue(game.run("/lootchest save").contains("Loot data saved!"));
        game.run("/lootchest category delete gold");
        // reload reads back what save wrote, so the deleted gold returns with its 45s.
        assertTrue(game.run("/lootchest reload").contains("Loot data reloaded!"));
        assertTrue(game.run("/lootchest category list").contains("gold: 0 items, 45s refill"));
        // iron is created after the last save command. It is back after the restart with the
        // default 300s refill, so restarting saves it.
        game.run("/lootchest category create iron");
        game.restart();
        // The categories file lives under the world's data directory.
        assertTrue(Files.exists(world.resolve("data/evnorio_categories.dat")));
        assertTrue(game.run("/lootchest category list").contains("iron: 0 items, 300s refill"));
        assertTrue(game.run("/lootchest listcrates").contains("overworld @ 1, 64, 1 [gold]"));
        assertTrue(game.run("/lootchest globalcrate", "frame").contains("Cat: gold"));
    }

    @Test
    void categoryEditorEditsAndSyncs() throws Exception {
        start("/lootchest category create gold 60", "give minecraft:diamond 3", "give minecraft:apple 2");
        assertTrue(game.run("/lootchest editor").contains("[gold]<run:/lootchest editor gold> - 0 items, 60s refill"));
        // Opens the editor for gold and adds the diamond stack; the new entry starts at 50.0%.
        game.run("/lootchest editor gold", "click 168 243");
        assertTrue(game.run("frame").contains("50.0%"));
        // These two clicks leave 55.0% and x4 in the frame.
        game.run("click 332 37", "click 260 37");
        String frame = game.run("frame");
        assertTrue(frame.contains("55.0%") && frame.contains("x4"), frame);
        // Typed values replace the field text: count 9, chance 12,5 (read as 12.5) and refill 120.
        // Each is ended with key 257 and reaches the server, as category info shows.
        game.run("click 228 37", "key 259", "type 9", "key 257", "click 290 37", "key 259", "key 259", "key 259",
                "key 259", "type 12,5", "key 257", "click 360 20", "key 259", "key 259", "type 120", "key 257");
        assertTrue(game.run("/lootchest category info gold").contains("diamond x9 (12.5%)"));
        frame = game.run("frame");
        assertTrue(frame.contains("x9") && frame.contains("12.5%") && frame.contains("Refill: 120s"), frame);
        // This click removes the only item.
        game.run("click 352 37");
        assertTrue(game.run("/lootchest category info gold").contains("Items (0):"));
        // Six added items need a second page, and scrolling down shows it.
        for (int i = 0; i < 6; i++) {
            game.run("click 186 243");
        }
        assertTrue(game.run("frame").contains("Page 1/2"));
        assertTrue(game.run("scroll 300 100 -1", "frame").contains("Page 2/2"));
    }

    @Test
    void globalCrateTemplatesAreAddedGivenAndRemoved() throws Exception {
        start("/lootchest category create gold", "/lootchest category create golden", "/lootchest category create iron",
                "give minecraft:stone", "give minecraft:diamond", "/lootchest globalcrate");
        assertTrue(game.run("frame").contains("Global Crate Templates"));
        // Hotbar slot 1 holds the diamond, and clicking it opens no form, while the stone in slot
        // 0 does.
        assertFalse(game.run("click 186 243", "frame").contains("Add template"), "a plain item opens no form");
        // Typing go filters the category choices to names starting with it: gold and golden, but
        // not iron.
        game.run("click 168 243", "type go");
        String form = game.run("frame");
        assertTrue(form.contains("Add template: Stone") && form.contains("golden") && !form.contains("iron"), form);
        // The template keeps go as its category, exactly as typed, with a refill of 30.
        game.run("click 200 88", "key 259", "type 30", "click 200 120");
        assertTrue(game.run("frame").contains("Cat: go"));
        game.run("click 322 37");
        // click 322 37 gives the template's item: a stone whose EvnoRio tag holds the category and
        // refill time.
        assertTrue(game.run("inv").contains("1 minecraft:stone {EvnoRio:{Category:\"go\",RefillTime:30}}"));
        for (int i = 0; i < 5; i++) {
            // Five more templates, each ended with key 257, make six, which need two pages.
            game.run("click 168 243", "type gold", "key 257");
        }
        assertTrue(game.run("frame").contains("Page 1/2"));
        // Removing one leaves five, which fit on one page.
        game.run("click 352 37");
        assertFalse(game.run("frame").contains("Page 1/2"), "five templates are one page");
    }

    @Test
    void placingATaggedItemRegistersACrate() throws Exception {
        // The template item lands in hotbar slot 1 and is placed at 5 64 5.
        start("/lootchest category create gold", "give minecraft:stone", "/lootchest globalcrate", "click 168 243",
                "type gold", "click 200 88", "key 259", "type 30", "click 200 120", "click 322 37", "close", "hold 1",
                "place 5 64 5", "look 5 64 5");
        String info = game.run("/lootchest crateinfo");
        // The crate takes its category and custom refill time from the item's tag.
        assertTrue(info.contains("Category: gold") && info.contains("Custom refill time: 30 seconds"), info);
        // ClientCrateTracker shows that the new position reached the client.
        assertTrue(ClientCrateTracker.isTracked(new BlockPos(5, 64, 5)), "the clients in the dimension are synced");
        // No line for inventory slot 1 remains.
        assertTrue(game.run("inv").lines().noneMatch(l -> l.startsWith("1:")), "the placed item is used up");
    }

    @Test
    void breakingARegisteredBlockUnregistersIt() throws Exception {
        start("/lootchest category create gold", "setblock 1 64 1 minecraft:stone", "look 1 64 1",
                "/lootchest setcrate gold", "break");
        // Breaking a registered stone block removes its registration, and a new stone block at the
        // same place starts unregistered.
        assertTrue(game.run("/lootchest listcrates").contains("No Loot Crates registered."));
        assertTrue(game.run("setblock 1 64 1 minecraft:stone", "/lootchest crateinfo").contains("! No crate registered"));
    }

    @Test
    void lootChestBlockFillsAtOnceAndEveryPeriod() throws Exception {
        // The loot chest takes its category from the data command, and one tick fills it.
        start("/lootchest category create gold 10", "give minecraft:diamond", "hold 0", "/lootchest additem gold 100",
                "setblock 1 64 1 evnorio:loot_chest", "data 1 64 1 Category gold", "tick", "look 1 64 1");
        String menu = game.run("use", "menu");
        // The regex requires the diamond in one of slots 0 to 26, the chest's own slots.
        assertTrue(menu.contains("Menu: Loot Chest [gold]") && menu.matches("(?s).*slot ([0-9]|1[0-9]|2[0-6]): 1 minecraft:diamond.*"), menu);
        // 199 ticks after closing, the taken diamond is not back; one more tick, 200 in all,
        // refills the chest.
        game.run("shiftclick " + Game.slots(menu).get(0), "close", "tick 199");
        assertEquals(1, Game.count(game.run("use", "menu"), "slot"), "only the player's stacks before the period");
        game.run("close", "tick");
        assertEquals(2, Game.count(game.run("use", "menu"), "slot"));
        game.run("close");
        // Breaking drops the refilled diamond.
        assertTrue(game.run("break").contains("dropped 1 minecraft:diamond at 1 64 1"));
    }

    @Test
    void trackedLootChestsRefillAfterTheyWereLooted() throws Exception {
        start("/lootchest category create gold 10", "give minecraft:diamond", "hold 0", "/lootchest additem gold 100");
        // The chest is tracked through LootChestManager before any chest block exists, and the
        // restart writes evnorio_chests.dat.
        LootChestManager.getInstance().getOrCreateChest(Level.f_46428_, new BlockPos(2, 64, 0)).setCategoryName("gold");
        game.restart();
        assertTrue(Files.exists(world.resolve("data/evnorio_chests.dat")));
        // The editor is opened and closed while the player looks near the chest, and the chest
        // must not start waiting.
        game.run("setblock 2 64 0 minecraft:chest", "tick", "/lootchest editor gold", "close", "look 2 64 0");
        assertFalse(LootChestManager.getInstance().getChest(Level.f_46428_, new BlockPos(2, 64, 0)).isWaitingForRefill(),
                "a menu opened beside the chest leaves it alone");
        String menu = game.run("use", "menu");
        assertEquals(1, Game.count(menu, "slot"), "filled on the first tick");
        game.run("shiftclick " + Game.slots(menu).get(0), "close", "tick");
        // After the stack is taken and one tick plus 198 ticks pass, one slot line is listed; two
        // more ticks bring the loot back.
        assertEquals(1, Game.count(game.run("tick 198", "use", "menu"), "slot"), "only the taken stack before the time");
        game.run("close", "tick 2");
        assertEquals(2, Game.count(game.run("use", "menu"), "slot"));
        // The restart saves and reloads the tracked chest.
        assertTrue(game.restart().contains("Loaded 1 loot chests."));
    }

    @Test
    void overlayShowsCrateStates() throws Exception {
        start("/lootchest category create gold 10", "give minecraft:diamond", "hold 0", "/lootchest additem gold 100",
                "setblock 1 64 1 minecraft:stone", "look 1 64 1", "/lootchest setcrate gold", "tick 20");
        // The overlay's default texts are French: one invites a search, the other shows the
        // cooldown as minutes and seconds.
        assertTrue(game.run("frame").contains("[Fouiller]"));
        game.run("use", "close", "tick 20");
        assertTrue(game.run("frame").contains("Disponible dans 0:09"));
        // Leaving the dimension clears the client's tracked positions, and coming back sends them
        // again.
        game.run("dim the_nether");
        assertFalse(ClientCrateTracker.isTracked(new BlockPos(1, 64, 1)));
        game.run("dim overworld");
        assertTrue(ClientCrateTracker.isTracked(new BlockPos(1, 64, 1)));
        game.run("setblock 2 64 2 evnorio:loot_crate", "look 2 64 2", "/lootchest setcrate gold", "tick");
        // A loot crate block shows the search text too once filled.
        assertTrue(game.run("frame").contains("[Fouiller]"));
    }

    @Test
    void configSetsItemsPerRefillAndOverlayTexts(@TempDir Path config) throws Exception {
        // The config written here sets exactly four items per refill, turns on refill broadcasts
        // and gives English overlay texts, where {time} takes the remaining time.
        Files.writeString(config.resolve("evnorio-common.toml"), "[\"EvnoRio Configuration\"]\n"
                + "minItemsPerRefill = 4\nmaxItemsPerRefill = 4\nbroadcastRefill = true\n"
                + "searchText = \"[Search]\"\ncooldownText = \"Back in {time}\"\n");
        net.minecraftforge.fml.config.ConfigTracker.INSTANCE.loadConfigs(net.minecraftforge.fml.config.ModConfig.Type.COMMON, config);
        try {
            start("/lootchest category create gold 10", "give minecraft:diamond", "hold 0", "/lootchest additem gold 100",
                    "setblock 1 64 1 minecraft:chest", "look 1 64 1", "/lootchest setcrate gold", "tick 20");
            // Five slot lines: the four loot stacks and the player's diamond.
            assertEquals(5, Game.count(game.run("use", "menu"), "slot"), "four loot stacks and the player's");
            assertTrue(game.run("close", "tick 20", "frame").contains("Back in 0:09"));
            game.run("setblock 2 64 2 evnorio:loot_chest", "data 2 64 2 Category gold", "tick");
            // With broadcastRefill on, a refill prints a line naming the chest's position and
            // category.
            assertTrue(game.run("tick 200").contains("Loot chest at BlockPos{x=2, y=64, z=2} refilled with category 'gold'"));
            assertTrue(game.run("/lootchest refillcrate", "tick 20", "frame").contains("[Search]"));
        } finally {
            // The common config is loaded again from the world directory, so the temporary values
            // do not carry into later tests.
            net.minecraftforge.fml.config.ConfigTracker.INSTANCE.loadConfigs(net.minecraftforge.fml.config.ModConfig.Type.COMMON, world);
        }
    }

    @Test
    void categoryArgumentsSuggestExistingNames() throws Exception {
        start("/lootchest category create gold", "/lootchest category create golden", "/lootchest category create iron");
        // Suggestions are filtered by the typed prefix and printed space-separated.
        assertEquals("gold golden", game.run("suggest /lootchest setcrate go").trim());
        assertEquals("gold golden iron", game.run("suggest /lootchest category info ").trim());
    }

    @Test
    void lootchestNeedsPermissionLevelTwo() throws Exception {
        // The editor is opened while commands still work, then op 1 lowers the level before the
        // editor click.
        start("/lootchest category create gold", "give minecraft:diamond", "/lootchest editor gold", "op 1",
                "click 168 243");
        // At level 1 the whole command is unknown to the player.
        assertTrue(game.run("/lootchest category list").contains("! Unknown or incomplete command"));
        game.run("op 2");
        // Back at level 2, category info shows that the level 1 click added nothing.
        assertTrue(game.run("/lootchest category info gold").contains("Items (0):"), "a level 1 editor click changes nothing");
        // The template form is submitted at level 1, below the m_20310_(2) level that
        // GlobalCrateMenu checks, and no template for gold may appear.
        game.run("close", "/lootchest globalcrate", "op 1", "click 168 243", "type gold", "click 200 120", "op 2");
        assertFalse(game.run("/lootchest globalcrate", "frame").contains("Cat: gold"));
    }
}
