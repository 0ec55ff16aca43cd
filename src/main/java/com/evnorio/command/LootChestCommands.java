/*
 * Builds the /lootchest command tree and implements each of its handlers. Every handler reports
 * through the command source and returns a Brigadier result of 0 on failure and 1, or a listed
 * count, on success. Category commands read and change the shared LootCategoryManager singleton
 * and address entries by list index. Crate commands resolve the targeted block, try a
 * LootCrateBlockEntity at that position first, and otherwise fall back to CrateManager records
 * keyed by dimension and position, resyncing positions to the dimension after a change. Save and
 * reload act on LootCategoryManager, CrateManager and GlobalCrateManager together, and the two
 * editor commands open a menu before sending its data packet.
 */
package com.evnorio.command;

import com.evnorio.blockentity.LootCrateBlockEntity;
import com.evnorio.data.CrateManager;
import com.evnorio.data.GlobalCrateManager;
import com.evnorio.data.LootCategory;
import com.evnorio.data.LootCategoryManager;
import com.evnorio.data.LootEntry;
import com.evnorio.menu.CategoryEditorMenu;
import com.evnorio.menu.GlobalCrateMenu;
import com.evnorio.network.SyncCategoryEditorPacket;
import com.evnorio.network.SyncCratePositionsPacket;
import com.evnorio.network.SyncGlobalCratePacket;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds only static members: register is the entry point, and every handler below is reached only
 * through the command nodes it builds.
 */
public class LootChestCommands {
    /**
     * The lambda asks the manager for names on each suggestion request, so categories created or
     * deleted after registration show up in tab completion without registering again. It only
     * suggests names: each handler still checks that the category exists and replies with an error
     * for an unknown one.
     */
    private static final SuggestionProvider<CommandSourceStack> CATEGORY_SUGGESTIONS =
            (context, builder) -> SharedSuggestionProvider.m_82970_(
                    LootCategoryManager.getInstance().getCategoryNames(), builder);

    /**
     * Brigadier checks every argument before any handler runs. Refill times must lie in 10..86400
     * seconds, chances in 0.01..100, counts in 1..64 and indices at 0 or more, so handlers never
     * see values outside those ranges, and any upper bound on an index is left to the category.
     * Names are parsed with word(), so they hold no spaces, which keeps the command strings built
     * into the click events below splitting into the right arguments.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Two nodes here execute both bare and with a child argument. "category create <name>"
        // uses 300 seconds, while "create <name> <refillTime>" uses the given value. Bare "editor"
        // prints the clickable category list, and "editor <category>" opens the menu.
        dispatcher.register(Commands.m_82127_("lootchest")
                .requires(source -> source.m_6761_(2)) // Requires OP level 2
                .then(Commands.m_82127_("category")
                        .then(Commands.m_82127_("create")
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .executes(ctx -> createCategory(ctx,
                                                StringArgumentType.getString(ctx, "name"), 300))
                                        .then(Commands.m_82129_("refillTime", IntegerArgumentType.integer(10, 86400))
                                                .executes(ctx -> createCategory(ctx,
                                                        StringArgumentType.getString(ctx, "name"),
                                                        IntegerArgumentType.getInteger(ctx, "refillTime"))))))
                        .then(Commands.m_82127_("delete")
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .suggests(CATEGORY_SUGGESTIONS)
                                        .executes(ctx -> deleteCategory(ctx,
                                                StringArgumentType.getString(ctx, "name")))))
                        .then(Commands.m_82127_("list")
                                .executes(LootChestCommands::listCategories))
                        .then(Commands.m_82127_("info")
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .suggests(CATEGORY_SUGGESTIONS)
                                        .executes(ctx -> categoryInfo(ctx,
                                                StringArgumentType.getString(ctx, "name")))))
                        .then(Commands.m_82127_("settime")
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .suggests(CATEGORY_SUGGESTIONS)
                                        .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(10, 86400))
                                                .executes(ctx -> setCategoryTime(ctx,
                                                        StringArgumentType.getString(ctx, "name"),
                                                        IntegerArgumentType.getInteger(ctx, "seconds")))))))

                .then(Commands.m_82127_("additem")
                        .then(Commands.m_82129_("category", StringArgumentType.word())
                                .suggests(CATEGORY_SUGGESTIONS)
                                .then(Commands.m_82129_("chance", FloatArgumentType.floatArg(0.01f, 100f))
                                        .executes(ctx -> addItemFromHand(ctx,
                                                StringArgumentType.getString(ctx, "category"),
                                                FloatArgumentType.getFloat(ctx, "chance"))))))

                .then(Commands.m_82127_("removeitem")
                        .then(Commands.m_82129_("category", StringArgumentType.word())
                                .suggests(CATEGORY_SUGGESTIONS)
                                .then(Commands.m_82129_("index", IntegerArgumentType.integer(0))
                                        .executes(ctx -> removeItem(ctx,
                                                StringArgumentType.getString(ctx, "category"),
                                                IntegerArgumentType.getInteger(ctx, "index"))))))

                .then(Commands.m_82127_("clearitems")
                        .then(Commands.m_82129_("category", StringArgumentType.word())
                                .suggests(CATEGORY_SUGGESTIONS)
                                .executes(ctx -> clearItems(ctx,
                                        StringArgumentType.getString(ctx, "category")))))

                .then(Commands.m_82127_("setchance")
                        .then(Commands.m_82129_("category", StringArgumentType.word())
                                .suggests(CATEGORY_SUGGESTIONS)
                                .then(Commands.m_82129_("index", IntegerArgumentType.integer(0))
                                        .then(Commands.m_82129_("chance", FloatArgumentType.floatArg(0.01f, 100f))
                                                .executes(ctx -> setItemChance(ctx,
                                                        StringArgumentType.getString(ctx, "category"),
                                                        IntegerArgumentType.getInteger(ctx, "index"),
                                                        FloatArgumentType.getFloat(ctx, "chance")))))))

                .then(Commands.m_82127_("setcount")
                        .then(Commands.m_82129_("category", StringArgumentType.word())
                                .suggests(CATEGORY_SUGGESTIONS)
                                .then(Commands.m_82129_("index", IntegerArgumentType.integer(0))
                                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 64))
                                                .executes(ctx -> setItemCount(ctx,
                                                        StringArgumentType.getString(ctx, "category"),
                                                        IntegerArgumentType.getInteger(ctx, "index"),
                                                        IntegerArgumentType.getInteger(ctx, "count")))))))

                .then(Commands.m_82127_("setcrate")
                        .then(Commands.m_82129_("category", StringArgumentType.word())
                                .suggests(CATEGORY_SUGGESTIONS)
                                .executes(ctx -> setCrateCategory(ctx,
                                        StringArgumentType.getString(ctx, "category")))))

                .then(Commands.m_82127_("removecrate")
                        .executes(LootChestCommands::removeCrate))

                .then(Commands.m_82127_("crateinfo")
                        .executes(LootChestCommands::getCrateInfo))

                .then(Commands.m_82127_("refillcrate")
                        .executes(LootChestCommands::forceRefillCrate))

                .then(Commands.m_82127_("listcrates")
                        .executes(LootChestCommands::listCrates))

                .then(Commands.m_82127_("save")
                        .executes(LootChestCommands::saveData))

                .then(Commands.m_82127_("reload")
                        .executes(LootChestCommands::reloadData))

                .then(Commands.m_82127_("editor")
                        .executes(LootChestCommands::listEditorCategories)
                        .then(Commands.m_82129_("category", StringArgumentType.word())
                                .suggests(CATEGORY_SUGGESTIONS)
                                .executes(ctx -> openEditor(ctx,
                                        StringArgumentType.getString(ctx, "category")))))

                .then(Commands.m_82127_("globalcrate")
                        .executes(LootChestCommands::openGlobalCrateEditor))
        );
    }

    /**
     * Checks for a duplicate before creating, so this command never calls createCategory on a name
     * already in use. Example: creating 'towers' with no time gives 300s, and a second create of
     * 'towers' with 600 fails and returns 0.
     */
    private static int createCategory(CommandContext<CommandSourceStack> ctx, String name, int refillTime) {
        LootCategoryManager manager = LootCategoryManager.getInstance();
        if (manager.categoryExists(name)) {
            ctx.getSource().m_81352_(Component.m_237113_("Category '" + name + "' already exists!")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        // The refill time passed here is already limited to 10..86400 by the parser, or it is the
        // fixed 300 from the shorter form.
        manager.createCategory(name, refillTime);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Created category '" + name + "' with refill time " + refillTime + "s")
                .m_130940_(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * Only a name the manager reports as existing reaches deleteCategory. This method does nothing
     * to crates that still carry that category name.
     */
    private static int deleteCategory(CommandContext<CommandSourceStack> ctx, String name) {
        LootCategoryManager manager = LootCategoryManager.getInstance();
        if (!manager.categoryExists(name)) {
            ctx.getSource().m_81352_(Component.m_237113_("Category '" + name + "' does not exist!")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        manager.deleteCategory(name);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Deleted category '" + name + "'")
                .m_130940_(ChatFormatting.YELLOW), true);
        return 1;
    }

    /**
     * Returns the number of categories so the result doubles as a count. An empty set returns 0,
     * so callers that read the result see it as a failure.
     */
    private static int listCategories(CommandContext<CommandSourceStack> ctx) {
        LootCategoryManager manager = LootCategoryManager.getInstance();
        Set<String> categories = manager.getCategoryNames();

        // An empty set sends a yellow notice instead of the header, and no lines are printed.
        if (categories.isEmpty()) {
            ctx.getSource().m_288197_(() -> Component.m_237113_("No categories defined.")
                    .m_130940_(ChatFormatting.YELLOW), false);
            return 0;
        }

        ctx.getSource().m_288197_(() -> Component.m_237113_("=== Loot Categories ===")
                .m_130940_(ChatFormatting.GOLD), false);

        for (String name : categories) {
            LootCategory cat = manager.getCategory(name);
            String info = String.format("  %s: %d items, %ds refill",
                    name, cat.getEntries().size(), cat.getRefillTimeSeconds());
            // info is a new local on each pass, so every message supplier captures the string for
            // its own category.
            ctx.getSource().m_288197_(() -> Component.m_237113_(info)
                    .m_130940_(ChatFormatting.WHITE), false);
        }

        // Example: three categories give a header, three lines and a result of 3.
        return categories.size();
    }

    /**
     * Prints a header, the refill time and the entry count, then one line per entry prefixed by
     * its index. Each line carries three click buttons: [X] runs removeitem at once, while [%] and
     * [Q] only put setchance or setcount, with the category and index, into the chat box. Those
     * suggested commands end in a space, so the player types just the value. Returns 1 even when
     * the category has no entries.
     */
    private static int categoryInfo(CommandContext<CommandSourceStack> ctx, String name) {
        LootCategory category = LootCategoryManager.getInstance().getCategory(name);
        if (category == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Category '" + name + "' does not exist!")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        ctx.getSource().m_288197_(() -> Component.m_237113_("=== Category: " + name + " ===")
                .m_130940_(ChatFormatting.GOLD), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Refill time: " + category.getRefillTimeSeconds() + " seconds")
                .m_130940_(ChatFormatting.WHITE), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Items (" + category.getEntries().size() + "):")
                .m_130940_(ChatFormatting.WHITE), false);

        // The entries list is read once and indexed directly, so the numbers shown match the
        // indices that removeitem, setchance and setcount take.
        List<LootEntry> entries = category.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            LootEntry entry = entries.get(i);
            // A final copy of the loop counter is needed because the style lambdas below capture
            // it, and i itself changes on every pass.
            final int index = i;
            String itemName = entry.getItemId().m_135815_();
            // An entry counts as tagged when its stored NBT is non-null. The flag only adds the
            // purple [NBT] marker.
            boolean hasNbt = entry.getNbt() != null;

            // Create clickable components for each item
            MutableComponent line = Component.m_237113_("  [" + index + "] ")
                    .m_130940_(ChatFormatting.GRAY);

            // Delete button
            MutableComponent deleteBtn = Component.m_237113_("[X]")
                    .m_130938_(style -> style
                            .m_131140_(ChatFormatting.RED)
                            .m_131142_(new net.minecraft.network.chat.ClickEvent(
                                    net.minecraft.network.chat.ClickEvent.Action.RUN_COMMAND,
                                    "/lootchest removeitem " + name + " " + index))
                            .m_131144_(new net.minecraft.network.chat.HoverEvent(
                                    net.minecraft.network.chat.HoverEvent.Action.f_130831_,
                                    Component.m_237113_("Supprimer cet item"))));

            // Chance button
            MutableComponent chanceBtn = Component.m_237113_("[%]")
                    .m_130938_(style -> style
                            .m_131140_(ChatFormatting.YELLOW)
                            .m_131142_(new net.minecraft.network.chat.ClickEvent(
                                    net.minecraft.network.chat.ClickEvent.Action.SUGGEST_COMMAND,
                                    "/lootchest setchance " + name + " " + index + " "))
                            .m_131144_(new net.minecraft.network.chat.HoverEvent(
                                    net.minecraft.network.chat.HoverEvent.Action.f_130831_,
                                    Component.m_237113_("Modifier le pourcentage (entrez une valeur)"))));

            // Count button
            MutableComponent countBtn = Component.m_237113_("[Q]")
                    .m_130938_(style -> style
                            .m_131140_(ChatFormatting.AQUA)
                            .m_131142_(new net.minecraft.network.chat.ClickEvent(
                                    net.minecraft.network.chat.ClickEvent.Action.SUGGEST_COMMAND,
                                    "/lootchest setcount " + name + " " + index + " "))
                            .m_131144_(new net.minecraft.network.chat.HoverEvent(
                                    net.minecraft.network.chat.HoverEvent.Action.f_130831_,
                                    Component.m_237113_("Modifier la quantite (entrez une valeur)"))));

            // Item info
            MutableComponent itemDetails = Component.m_237113_(
                    String.format(" %s x%d (%.1f%%)", itemName, entry.getCount(), entry.getChance()))
                    .m_130940_(ChatFormatting.WHITE);
            // Example: an entry with count 3, chance 33.33 and a tag prints " <item> x3 (33.3%)
            // [NBT]". The %.1f format rounds the chance to one decimal for display only.
            if (hasNbt) {
                itemDetails.m_7220_(Component.m_237113_(" [NBT]").m_130940_(ChatFormatting.DARK_PURPLE));
            }

            // Builds "[i] [X] [%] [Q] <item> xN (C%)". No space is appended after the count button
            // because itemDetails starts with its own space.
            line.m_7220_(deleteBtn)
                    .m_130946_(" ")
                    .m_7220_(chanceBtn)
                    .m_130946_(" ")
                    .m_7220_(countBtn)
                    .m_7220_(itemDetails);

            // line is fully built before the supplier captures it.
            ctx.getSource().m_288197_(() -> line, false);
        }

        return 1;
    }

    /**
     * Changes only the category's stored seconds, which the parser has already limited to
     * 10..86400, so a value such as 5 never reaches here. Per-crate custom refill times, shown by
     * crateinfo, are not touched.
     */
    private static int setCategoryTime(CommandContext<CommandSourceStack> ctx, String name, int seconds) {
        LootCategory category = LootCategoryManager.getInstance().getCategory(name);
        if (category == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Category '" + name + "' does not exist!")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        // Only the category object is updated here. Writing it to disk happens through the save
        // command or whatever else calls the manager's save.
        category.setRefillTimeSeconds(seconds);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Set refill time for '" + name + "' to " + seconds + " seconds")
                .m_130940_(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * Runs its checks in a fixed order: a player source, an existing category, then a non-empty
     * held stack. A source without a player entity therefore fails before any category lookup. The
     * entry is built by LootEntry.fromItemStack with the given chance. The success message reads
     * its count and tag flag from the held stack rather than from the stored entry. Example:
     * holding 16 of an item with chance 25 reports "x16 (25.0%)".
     */
    private static int addItemFromHand(CommandContext<CommandSourceStack> ctx, String categoryName, float chance) {
        // The pattern binds player only when the source's entity is a ServerPlayer, and anything
        // else, including no entity, fails here.
        if (!(ctx.getSource().m_81373_() instanceof ServerPlayer player)) {
            ctx.getSource().m_81352_(Component.m_237113_("This command must be run by a player!")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        LootCategory category = LootCategoryManager.getInstance().getCategory(categoryName);
        if (category == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Category '" + categoryName + "' does not exist!")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        // An empty held stack is rejected before any LootEntry is built, so no empty entry can be
        // added this way.
        ItemStack heldItem = player.m_21205_();
        if (heldItem.m_41619_()) {
            ctx.getSource().m_81352_(Component.m_237113_("You must hold an item in your main hand!")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        // The entry is appended, so it takes the next index after the existing entries.
        LootEntry entry = LootEntry.fromItemStack(heldItem, chance);
        category.addEntry(entry);

        // The id comes from the Forge item registry and is used only in the message.
        String itemName = ForgeRegistries.ITEMS.getKey(heldItem.m_41720_()).toString();
        boolean hasNbt = heldItem.m_41782_();

        // hasNbt only adds " [with NBT]" to the text, and the entry itself was already built from
        // the full stack.
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                        String.format("Added %s x%d (%.1f%%) to category '%s'%s",
                                itemName, heldItem.m_41613_(), chance, categoryName,
                                hasNbt ? " [with NBT]" : ""))
                .m_130940_(ChatFormatting.GREEN), true);

        return 1;
    }

    /**
     * The parser guarantees only index >= 0, so catching an index past the end relies on
     * removeEntry returning false. In that case the command reports "Invalid item index" and
     * returns 0. A negative index such as -1 is refused by the parser before this runs.
     */
    private static int removeItem(CommandContext<CommandSourceStack> ctx, String categoryName, int index) {
        LootCategory category = LootCategoryManager.getInstance().getCategory(categoryName);
        if (category == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Category '" + categoryName + "' does not exist!")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        // Success is reported only after removeEntry returns true, so a failed removal never
        // prints the yellow confirmation.
        if (!category.removeEntry(index)) {
            ctx.getSource().m_81352_(Component.m_237113_("Invalid item index: " + index)
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        ctx.getSource().m_288197_(() -> Component.m_237113_("Removed item at index " + index + " from '" + categoryName + "'")
                .m_130940_(ChatFormatting.YELLOW), true);
        return 1;
    }

    /**
     * Returns 1 whether or not the category had any entries, so only the existence check can fail.
     */
    private static int clearItems(CommandContext<CommandSourceStack> ctx, String categoryName) {
        LootCategory category = LootCategoryManager.getInstance().getCategory(categoryName);
        if (category == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Category '" + categoryName + "' does not exist!")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        // The category stays registered, and only its entry list is cleared.
        category.clearEntries();
        ctx.getSource().m_288197_(() -> Component.m_237113_("Cleared all items from '" + categoryName + "'")
                .m_130940_(ChatFormatting.YELLOW), true);
        return 1;
    }

    /**
     * Uses the same index rule as removeItem, through the boolean from setEntryChance. The message
     * rounds to one decimal, so the smallest allowed chance, 0.01, shows as "0.0%" although 0.01
     * is what was passed on.
     */
    private static int setItemChance(CommandContext<CommandSourceStack> ctx, String categoryName, int index, float chance) {
        LootCategory category = LootCategoryManager.getInstance().getCategory(categoryName);
        if (category == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Category '" + categoryName + "' does not exist!")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        // A false result leaves the reply at "Invalid item index", with no separate message for
        // other reasons the call might fail.
        if (!category.setEntryChance(index, chance)) {
            ctx.getSource().m_81352_(Component.m_237113_("Invalid item index: " + index)
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        // The chance is formatted apart from the rest of the text so that only it is rounded.
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                        "Set chance of item " + index + " in '" + categoryName + "' to " +
                                String.format("%.1f", chance) + "%")
                .m_130940_(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * count is already in 1..64 from the parser, and the index is checked through the boolean from
     * setEntryCount, as in the other index-based commands.
     */
    private static int setItemCount(CommandContext<CommandSourceStack> ctx, String categoryName, int index, int count) {
        LootCategory category = LootCategoryManager.getInstance().getCategory(categoryName);
        if (category == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Category '" + categoryName + "' does not exist!")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        // A false result is reported as an invalid index and returns 0, with no confirmation.
        if (!category.setEntryCount(index, count)) {
            ctx.getSource().m_81352_(Component.m_237113_("Invalid item index: " + index)
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        ctx.getSource().m_288197_(() -> Component.m_237113_(
                        "Set count of item " + index + " in '" + categoryName + "' to " + count)
                .m_130940_(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * Lists the records in LootCrateBlockEntity's static registry, the same registry that
     * reloadData clears. Each record shows with its dimension, position and category. Returns the
     * number listed, or 0 when the registry is empty.
     */
    private static int listCrates(CommandContext<CommandSourceStack> ctx) {
        var crates = LootCrateBlockEntity.getAllRegisteredCrates();

        // An empty registry gives a yellow notice and a result of 0.
        if (crates.isEmpty()) {
            ctx.getSource().m_288197_(() -> Component.m_237113_("No Loot Crates registered.")
                    .m_130940_(ChatFormatting.YELLOW), false);
            return 0;
        }

        // The header count and the returned count both come from crates.size().
        ctx.getSource().m_288197_(() -> Component.m_237113_("=== Loot Crates (" + crates.size() + ") ===")
                .m_130940_(ChatFormatting.GOLD), false);

        for (var crate : crates) {
            BlockPos pos = crate.pos();
            String dim = crate.dimension().m_135782_().m_135815_();
            String cat = crate.category();

            // Create clickable line with teleport button
            MutableComponent tpBtn = Component.m_237113_("[TP]")
                    .m_130938_(style -> style
                            .m_131140_(ChatFormatting.AQUA)
                            .m_131142_(new net.minecraft.network.chat.ClickEvent(
                                    net.minecraft.network.chat.ClickEvent.Action.RUN_COMMAND,
                                    "/tp @s " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_()))
                            .m_131144_(new net.minecraft.network.chat.HoverEvent(
                                    net.minecraft.network.chat.HoverEvent.Action.f_130831_,
                                    Component.m_237113_("Teleport to " + pos.m_123344_()))));

            // The dimension is printed next to the position, so two crates with equal coordinates
            // in different dimensions stay distinguishable. The [TP] button runs a /tp to the
            // crate's block coordinates for whoever clicks it.
            MutableComponent line = Component.m_237113_("  ")
                    .m_130940_(ChatFormatting.GRAY)
                    .m_7220_(tpBtn)
                    .m_7220_(Component.m_237113_(String.format(" %s @ %s [%s]",
                                    dim, pos.m_123344_(), cat))
                            .m_130940_(ChatFormatting.WHITE));

            ctx.getSource().m_288197_(() -> line, false);
        }

        // Example: two registered crates produce a header reading (2), two lines and a result of
        // 2.
        return crates.size();
    }

    /**
     * Requires a player, an existing category and a targeted block, checked in that order. A
     * LootCrateBlockEntity at the position gets the category directly and the method returns. Any
     * other block becomes a virtual crate: CrateManager supplies the record for the dimension and
     * position, the category is set, the record is added to the listing, and positions are pushed
     * to players in that dimension.
     */
    private static int setCrateCategory(CommandContext<CommandSourceStack> ctx, String categoryName) {
        if (!(ctx.getSource().m_81373_() instanceof ServerPlayer player)) {
            ctx.getSource().m_81352_(Component.m_237113_("This command must be run by a player!")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        if (!LootCategoryManager.getInstance().categoryExists(categoryName)) {
            ctx.getSource().m_81352_(Component.m_237113_("Category '" + categoryName + "' does not exist!")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        // A null position means the hit was not a block, and the command stops before reading any
        // block entity.
        BlockPos pos = getLookedAtBlockPos(player);
        if (pos == null) {
            ctx.getSource().m_81352_(Component.m_237113_("You must be looking at a block!")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        // Try BlockEntity first (for real crate blocks)
        BlockEntity be = player.m_9236_().m_7702_(pos);
        // The instanceof test is also false when no block entity exists at the position, which
        // sends plain blocks to the virtual path below.
        if (be instanceof LootCrateBlockEntity crate) {
            crate.setCategoryName(categoryName);
            ctx.getSource().m_288197_(() -> Component.m_237113_(
                            "Set Loot Crate at " + pos.m_123344_() + " to category '" + categoryName + "'")
                    .m_130940_(ChatFormatting.GREEN), true);
            return 1;
        }

        // Fallback: Use CrateManager for virtual crates
        ServerLevel level = (ServerLevel) player.m_9236_();
        // The record is keyed by the level's dimension key together with the position, so the same
        // coordinates in another dimension are a separate record.
        CrateManager.CrateData data = CrateManager.getInstance().getOrCreate(level.m_46472_(), pos);
        data.setCategoryName(categoryName);
        // Registering in the listing comes after the category is set, so the record is listed with
        // its category already filled in.
        CrateManager.getInstance().registerInListing(data);
        // The position sync is sent only on this virtual path, because the block-entity branch
        // above returns before reaching it.
        SyncCratePositionsPacket.syncToAllInDimension(level);

        ctx.getSource().m_288197_(() -> Component.m_237113_(
                        "Set crate at " + pos.m_123344_() + " to category '" + categoryName + "'")
                .m_130940_(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * A crate block counts only while its category is non-empty, and removing it means setting the
     * category to "". A second run on the same block therefore falls through to CrateManager and,
     * if no record exists there, reports "No crate registered". A virtual crate is removed from
     * CrateManager and positions are resynced.
     */
    private static int removeCrate(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().m_81373_() instanceof ServerPlayer player)) {
            ctx.getSource().m_81352_(Component.m_237113_("This command must be run by a player!")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        BlockPos pos = getLookedAtBlockPos(player);
        if (pos == null) {
            ctx.getSource().m_81352_(Component.m_237113_("You must be looking at a block!")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        // Try BlockEntity first
        BlockEntity be = player.m_9236_().m_7702_(pos);
        // Both conditions must hold: a crate block with an empty category is treated like a plain
        // block and checked against CrateManager.
        if (be instanceof LootCrateBlockEntity crate && !crate.getCategoryName().isEmpty()) {
            crate.setCategoryName("");
            ctx.getSource().m_288197_(() -> Component.m_237113_("Removed crate at " + pos.m_123344_())
                    .m_130940_(ChatFormatting.YELLOW), true);
            return 1;
        }

        // Fallback: Use CrateManager for virtual crates
        ServerLevel level = (ServerLevel) player.m_9236_();
        // has is checked before remove, so a position with no record reaches the error below
        // instead of a silent success.
        if (CrateManager.getInstance().has(level.m_46472_(), pos)) {
            CrateManager.getInstance().remove(level.m_46472_(), pos);
            SyncCratePositionsPacket.syncToAllInDimension(level);
            ctx.getSource().m_288197_(() -> Component.m_237113_("Removed crate at " + pos.m_123344_())
                    .m_130940_(ChatFormatting.YELLOW), true);
            return 1;
        }

        ctx.getSource().m_81352_(Component.m_237113_("No crate registered at this position!")
                .m_130940_(ChatFormatting.RED));
        return 0;
    }

    /**
     * Shows the same fields for a crate block and for a CrateManager record, but the two paths
     * compute the refill countdown differently. The crate-block path prints "None" for an empty
     * category and still succeeds, while the CrateManager path needs a non-empty category or
     * reports that no crate is registered.
     */
    private static int getCrateInfo(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().m_81373_() instanceof ServerPlayer player)) {
            ctx.getSource().m_81352_(Component.m_237113_("This command must be run by a player!")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        BlockPos pos = getLookedAtBlockPos(player);
        if (pos == null) {
            ctx.getSource().m_81352_(Component.m_237113_("You must be looking at a block!")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        // Try BlockEntity first
        BlockEntity be = player.m_9236_().m_7702_(pos);
        // Any LootCrateBlockEntity is described here, even one with no category.
        if (be instanceof LootCrateBlockEntity crate) {
            ctx.getSource().m_288197_(() -> Component.m_237113_("=== Loot Crate Info ===")
                    .m_130940_(ChatFormatting.GOLD), false);
            ctx.getSource().m_288197_(() -> Component.m_237113_("Position: " + crate.m_58899_().m_123344_())
                    .m_130940_(ChatFormatting.WHITE), false);
            ctx.getSource().m_288197_(() -> Component.m_237113_("Category: " +
                            (crate.getCategoryName().isEmpty() ? "None" : crate.getCategoryName()))
                    .m_130940_(ChatFormatting.WHITE), false);

            // A negative custom time means none is set and the category's time applies, while 0 or
            // more is shown as seconds. Example: -1 gives "Category default" and 120 gives "120
            // seconds".
            int customTime = crate.getCustomRefillTime();
            String timeStr = customTime < 0 ? "Category default" : customTime + " seconds";
            ctx.getSource().m_288197_(() -> Component.m_237113_("Custom refill time: " + timeStr)
                    .m_130940_(ChatFormatting.WHITE), false);

            // Status is chosen in order: hasLoot wins, then isWaitingForRefill, and otherwise the
            // crate counts as pending its first fill.
            if (crate.hasLoot()) {
                ctx.getSource().m_288197_(() -> Component.m_237113_("Status: Has loot (timer stopped)")
                        .m_130940_(ChatFormatting.GREEN), false);
            } else if (crate.isWaitingForRefill()) {
                long remaining = crate.getRemainingTicks();
                // Dividing the remaining ticks by 20 gives whole seconds, truncated. Example: 250
                // ticks shows 12 seconds, and anything under 20 shows 0.
                int secondsUntil = (int)(remaining / 20);
                ctx.getSource().m_288197_(() -> Component.m_237113_("Status: Waiting for refill in " + secondsUntil + " seconds")
                        .m_130940_(ChatFormatting.AQUA), false);
            } else {
                ctx.getSource().m_288197_(() -> Component.m_237113_("Status: Pending initial fill")
                        .m_130940_(ChatFormatting.YELLOW), false);
            }

            return 1;
        }

        // Fallback: Use CrateManager
        ServerLevel level = (ServerLevel) player.m_9236_();
        CrateManager.CrateData data = CrateManager.getInstance().get(level.m_46472_(), pos);
        // A record whose category is empty is treated like no record at all.
        if (data != null && !data.getCategoryName().isEmpty()) {
            ctx.getSource().m_288197_(() -> Component.m_237113_("=== Crate Info ===")
                    .m_130940_(ChatFormatting.GOLD), false);
            ctx.getSource().m_288197_(() -> Component.m_237113_("Position: " + pos.m_123344_())
                    .m_130940_(ChatFormatting.WHITE), false);
            ctx.getSource().m_288197_(() -> Component.m_237113_("Category: " + data.getCategoryName())
                    .m_130940_(ChatFormatting.WHITE), false);

            // Same rule as the crate-block path: a negative custom time shows as the category
            // default.
            int customTime = data.getCustomRefillTime();
            String timeStr = customTime < 0 ? "Category default" : customTime + " seconds";
            ctx.getSource().m_288197_(() -> Component.m_237113_("Custom refill time: " + timeStr)
                    .m_130940_(ChatFormatting.WHITE), false);

            if (data.hasLoot()) {
                ctx.getSource().m_288197_(() -> Component.m_237113_("Status: Has loot (timer stopped)")
                        .m_130940_(ChatFormatting.GREEN), false);
            } else if (data.isWaitingForRefill()) {
                // The virtual path works out the wait itself from the record's effective refill
                // ticks and the time it was last opened.
                int refillTicks = data.getEffectiveRefillTicks();
                // elapsed is the level's current time value from m_46467_ minus the stored
                // last-opened time, both in the same units as refillTicks.
                long elapsed = level.m_46467_() - data.getLastOpenedTime();
                // Example: with refillTicks 6000, last opened at 1000 and now 4100, elapsed is
                // 3100 and (6000 - 3100) / 20 gives 145 seconds. Once elapsed passes refillTicks
                // the difference turns negative, for instance -100 / 20 = -5, and Math.max clamps
                // it to 0.
                int secondsUntil = (int) Math.max(0, (refillTicks - elapsed) / 20);
                ctx.getSource().m_288197_(() -> Component.m_237113_("Status: Waiting for refill in " + secondsUntil + " seconds")
                        .m_130940_(ChatFormatting.AQUA), false);
            } else {
                ctx.getSource().m_288197_(() -> Component.m_237113_("Status: Pending initial fill")
                        .m_130940_(ChatFormatting.YELLOW), false);
            }

            return 1;
        }

        ctx.getSource().m_81352_(Component.m_237113_("No crate registered at this position!")
                .m_130940_(ChatFormatting.RED));
        return 0;
    }

    /**
     * A crate block with an empty category fails here rather than falling through to CrateManager,
     * unlike removeCrate. A virtual crate needs a record with a non-empty category. Both paths
     * name the category in the success message.
     */
    private static int forceRefillCrate(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().m_81373_() instanceof ServerPlayer player)) {
            ctx.getSource().m_81352_(Component.m_237113_("This command must be run by a player!")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        BlockPos pos = getLookedAtBlockPos(player);
        if (pos == null) {
            ctx.getSource().m_81352_(Component.m_237113_("You must be looking at a block!")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        // Try BlockEntity first
        BlockEntity be = player.m_9236_().m_7702_(pos);
        if (be instanceof LootCrateBlockEntity crate) {
            String categoryName = crate.getCategoryName();
            // The category is read before forceRefill, so the message names the category the
            // refill used.
            if (categoryName.isEmpty()) {
                ctx.getSource().m_81352_(Component.m_237113_("This crate has no category assigned!")
                        .m_130940_(ChatFormatting.RED));
                return 0;
            }
            crate.forceRefill();
            ctx.getSource().m_288197_(() -> Component.m_237113_("Forced crate refill with category '" + categoryName + "'")
                    .m_130940_(ChatFormatting.GREEN), true);
            return 1;
        }

        // Fallback: Use CrateManager
        ServerLevel level = (ServerLevel) player.m_9236_();
        CrateManager.CrateData data = CrateManager.getInstance().get(level.m_46472_(), pos);
        if (data != null && !data.getCategoryName().isEmpty()) {
            // The refill for a virtual crate goes through CrateManager with the level and
            // position, not through the record directly.
            CrateManager.getInstance().forceRefill(level, pos);
            String categoryName = data.getCategoryName();
            ctx.getSource().m_288197_(() -> Component.m_237113_("Forced crate refill with category '" + categoryName + "'")
                    .m_130940_(ChatFormatting.GREEN), true);
            return 1;
        }

        ctx.getSource().m_81352_(Component.m_237113_("No crate registered at this position!")
                .m_130940_(ChatFormatting.RED));
        return 0;
    }

    /**
     * Writes all three managers using the same server from the source. Crate block entities are
     * not touched here.
     */
    private static int saveData(CommandContext<CommandSourceStack> ctx) {
        LootCategoryManager.getInstance().save(ctx.getSource().m_81377_());
        CrateManager.getInstance().save(ctx.getSource().m_81377_());
        GlobalCrateManager.getInstance().save(ctx.getSource().m_81377_());

        ctx.getSource().m_288197_(() -> Component.m_237113_("Loot data saved!")
                .m_130940_(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * The static registry that listcrates reads is cleared first, then the three managers load in
     * the same order that saveData writes them. Always returns 1, since nothing here checks
     * whether the loads succeeded.
     */
    private static int reloadData(CommandContext<CommandSourceStack> ctx) {
        // The registry must be cleared before the loads, so listing results after a reload do not
        // mix in records held from before it.
        LootCrateBlockEntity.clearRegistry();
        LootCategoryManager.getInstance().load(ctx.getSource().m_81377_());
        CrateManager.getInstance().load(ctx.getSource().m_81377_());
        GlobalCrateManager.getInstance().load(ctx.getSource().m_81377_());

        ctx.getSource().m_288197_(() -> Component.m_237113_("Loot data reloaded!")
                .m_130940_(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * Works like listCategories, but each name is a button that runs "/lootchest editor <name>",
     * which is the openEditor path. An empty set is reported as a failure that points to category
     * create. Returns the number of categories.
     */
    private static int listEditorCategories(CommandContext<CommandSourceStack> ctx) {
        LootCategoryManager manager = LootCategoryManager.getInstance();
        Set<String> categories = manager.getCategoryNames();

        if (categories.isEmpty()) {
            ctx.getSource().m_81352_(Component.m_237113_("No categories defined. Create one with /lootchest category create <name>")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        ctx.getSource().m_288197_(() -> Component.m_237113_("=== Click a category to edit ===")
                .m_130940_(ChatFormatting.GOLD), false);

        for (String name : categories) {
            LootCategory cat = manager.getCategory(name);

            MutableComponent line = Component.m_237113_("  ")
                    .m_130940_(ChatFormatting.GRAY);

            // The command is built from the category name, which word() keeps free of spaces, so
            // the click always produces a single argument.
            MutableComponent button = Component.m_237113_("[" + name + "]")
                    .m_130938_(style -> style
                            .m_131140_(ChatFormatting.GREEN)
                            .m_131142_(new net.minecraft.network.chat.ClickEvent(
                                    net.minecraft.network.chat.ClickEvent.Action.RUN_COMMAND,
                                    "/lootchest editor " + name))
                            .m_131144_(new net.minecraft.network.chat.HoverEvent(
                                    net.minecraft.network.chat.HoverEvent.Action.f_130831_,
                                    Component.m_237113_("Open editor for '" + name + "'"))));

            // Example: a category with 4 entries and 600s shows " - 4 items, 600s refill".
            MutableComponent info = Component.m_237113_(
                            String.format(" - %d items, %ds refill",
                                    cat.getEntries().size(), cat.getRefillTimeSeconds()))
                    .m_130940_(ChatFormatting.WHITE);

            // The button comes first and the info text second, both appended to the indented gray
            // prefix.
            line.m_7220_(button).m_7220_(info);
            ctx.getSource().m_288197_(() -> line, false);
        }

        // Returns the category count, as listCategories does.
        return categories.size();
    }

    /**
     * Needs a player and an existing category. The menu is opened first through NetworkHooks, with
     * the category name written into the extra-data buffer. The category's contents are then sent
     * in SyncCategoryEditorPacket.
     */
    private static int openEditor(CommandContext<CommandSourceStack> ctx, String categoryName) {
        if (!(ctx.getSource().m_81373_() instanceof ServerPlayer player)) {
            ctx.getSource().m_81352_(Component.m_237113_("This command must be run by a player!")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        LootCategory category = LootCategoryManager.getInstance().getCategory(categoryName);
        if (category == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Category '" + categoryName + "' does not exist!")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        // Open the custom menu
        NetworkHooks.openScreen(player, new net.minecraft.world.MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237113_("Category Editor: " + categoryName);
            }

            // Builds the CategoryEditorMenu from the container id and inventory passed in plus the
            // captured category name. The Player argument is not used.
            @Override
            public AbstractContainerMenu m_7208_(int containerId, Inventory inv, Player p) {
                return new CategoryEditorMenu(containerId, inv, categoryName);
            }
        }, (buf) -> {
            // The name is the only extra data sent with the open request, and the entries arrive
            // separately in the packet that follows.
            buf.m_130070_(categoryName);
        });

        // Send category data to client
        SyncCategoryEditorPacket.sendToPlayer(player, categoryName, category);

        // Returns 1 once the open request and the packet are issued, whatever the client does with
        // them.
        return 1;
    }

    /**
     * Takes no argument, so the only failure is a source that is not a ServerPlayer. The
     * GlobalCrateMenu is opened with an empty extra-data buffer, and the template data is then
     * sent by SyncGlobalCratePacket.
     */
    private static int openGlobalCrateEditor(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().m_81373_() instanceof ServerPlayer player)) {
            ctx.getSource().m_81352_(Component.m_237113_("This command must be run by a player!")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        // Open the global crate menu
        NetworkHooks.openScreen(player, new net.minecraft.world.MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237113_("Global Crate Templates");
            }

            @Override
            public AbstractContainerMenu m_7208_(int containerId, Inventory inv, Player p) {
                // The menu gets only the container id and the inventory, so nothing tied to a
                // category is involved.
                return new GlobalCrateMenu(containerId, inv);
            }
        }, (buf) -> {
            // No extra data needed - just opens the menu
        });

        // Send global crate data to client
        SyncGlobalCratePacket.sendToPlayer(player);

        return 1;
    }

    /**
     * Returns the position only when the hit result's type is BLOCK, and null for any other type.
     * All four callers turn null into "You must be looking at a block!".
     */
    private static BlockPos getLookedAtBlockPos(ServerPlayer player) {
        HitResult hitResult = player.m_19907_(5.0, 0.0f, false);
        // The cast to BlockHitResult follows this type check, so it is reached only for block
        // hits.
        if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
            return ((BlockHitResult) hitResult).m_82425_();
        }
        return null;
    }
}
